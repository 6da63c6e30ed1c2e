package com.google.android.maps.driveabout.vector;

/**
 * A selectable item on the map that can be pressed and released and that reports its label,
 * secondary label, vertical anchor offset and position.
 */
public interface LayerUpdate {
  public void press();
  public void release();
  
  public String getLabel();
  public String getSecondaryLabel();
  public int getOffsetY();
  public geo.LatLng getPosition();

  /** The key that tells the item apart (NavigationState logs it with the marker events). */
  public String getKey();
}
