package app.map;

import geo.E6Point;

/**
 * Icons and other symbols to be rendered on the map. 
 */
public interface SymbolSource extends ViewportConfig {
  /**
   * Returns the symbol width, unscaled.
   */
  public int getSymbolWidth();
  
  /**
   * Returns the symbol height, unscaled.
   */
  public int getSymbolHeight();
  
  /**
   * Returns the symbol position on the map.
   */
  public E6Point getAnchor();
}
