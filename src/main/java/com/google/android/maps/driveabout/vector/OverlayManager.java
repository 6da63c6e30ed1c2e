package com.google.android.maps.driveabout.vector;

/**
 * Holds sprites on the map that others add and take away in sets, such as the labels of the
 * layer items along a route.
 */
public interface OverlayManager {
  void addItem(LabelSprite item);

  /**
   * Takes away every sprite the filter accepts. Unless now is true, a sprite that is pressed stays
   * until it is let go.
   */
  void removeItems(ItemFilter filter, boolean now);
}
