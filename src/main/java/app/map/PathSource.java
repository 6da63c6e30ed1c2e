package app.map;

import geo.E6Point;

/**
 * A route-path-like object to be rendered on the map. 
 */
public interface PathSource extends ViewportConfig {
  /**
   * Returns the style value that is passed on when drawing of this path begins. 
   */
  public int getStyle();
  
  /**
   * Returns the points of the main path.
   */
  public E6Point[] getPoints();
  
  /**
   * Returns path points for renderable sub-paths, or <code>null</code> if this
   * is not a complex multi-path. 
   */
  public E6Point[][] getSubPaths();
}
