package com.google.android.maps.driveabout.vector;

/**
 * An update that can be started and stopped and that reports a name, description, count and point.
 */
public interface LayerUpdate {
  public void start();
  public void stop();
  
  public String getName();
  public String getDescription();
  public int getCount();
  public geo.LatLng getPoint();
}
