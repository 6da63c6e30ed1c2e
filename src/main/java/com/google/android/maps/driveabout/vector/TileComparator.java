package com.google.android.maps.driveabout.vector;

import java.util.Comparator;

/**
 * Sorts tile ids for display.
 */
public class TileComparator implements Comparator {
  private int focusX;
  private int focusY;
  
  /**
   * Compares two tiles; higher zoom levels are sorted first, then
   * a tile is greater if it is further from the focus than
   * the other.
   * @return a negative integer, zero, or a positive integer as the first tile
   *   is less than, equal to, or greater than the second.
   */
  public int compareTiles(geo.Tile a, geo.Tile b) {
    int aZoom = a.zoom();
    int bZoom = b.zoom();
    
    // bZoom - aZoom puts higher zoom levels first; distance only breaks ties.
    int result = aZoom != bZoom
      ? bZoom - aZoom
      : compareDistances(a, b);
    
    return result;
  }
  
  private int compareDistances(geo.Tile t1, geo.Tile t2) {
    // Both tiles are shifted by the same zoom-dependent offset.
    int offset = 0x20000000 >> t1.zoom();

    // Manhattan distances of the shifted tiles from the focus.
    int x1 = t1.getWorldX() + offset;
    int y1 = t1.getWorldY() + offset;
    int x2 = t2.getWorldX() + offset;
    int y2 = t2.getWorldY() + offset;
    
    // Equal distances return 0, so such tiles compare as equal.
    int dist1 = Math.abs(x1 - focusX) + Math.abs(y1 - focusY);
    int dist2 = Math.abs(x2 - focusX) + Math.abs(y2 - focusY);
    
    // The tile nearer to the focus sorts first.
    return dist1 - dist2;
  }

  /**
   * Sets the focal point.
   *
   * @param point the focal point.
   */
  public void setFocus(geo.LatLng point) {
    // Until setFocus is called the focus is (0, 0).
    this.focusX = point.getX();
    this.focusY = point.getY();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareTiles((geo.Tile) o1, (geo.Tile) o2);
  }

  /**
   * Sets the focal point, the centre of the view.
   */
  public void setCenter(geo.LatLng point) {
    setFocus(point);
  }
}
