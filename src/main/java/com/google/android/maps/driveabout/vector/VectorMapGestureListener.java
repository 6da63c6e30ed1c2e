package com.google.android.maps.driveabout.vector;

import geo.LatLng;

/**
 * A gesture listener.
 */
public interface VectorMapGestureListener {
  
  /**
   * Called when the user taps on the map.
   *
   * @param source the map that the tap came from
   * @param screenPoint the point on screen that was tapped
   */
  public void onTap(VectorMapView source, LatLng screenPoint);

  
  /**
   * Called when the user long presses on the map.
   *
   * @param source the map that the press came from
   * @param screenPoint the point on screen that was pressed
   */
  public void onLongPress(VectorMapView source, LatLng screenPoint);
  
  /**
   * Called when the user scrolls the map.
   *
   * @param source the map that was scrolled
   * @param dx how far the map was scrolled in the X direction
   * @param dy how far the map was scrolled in the Y direction
   */
  public void onScroll(VectorMapView source, float dx, float dy);
}
