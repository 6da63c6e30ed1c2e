package app.map;

import geo.E6Point;

/**
 * Icons and other symbols to be rendered on the map. 
 */
public interface SegmentSource extends ViewportConfig {
  /**
   * Returns the symbol width, unscaled.
   */
  public int getWidth2();
  
  /**
   * Returns the symbol height, unscaled.
   */
  public int getHeight2();
  
  /**
   * Returns the symbol position on the map.
   */
  public E6Point getAnchor();
}
