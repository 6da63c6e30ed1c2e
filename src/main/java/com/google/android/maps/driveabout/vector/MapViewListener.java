package com.google.android.maps.driveabout.vector;

/**
 * Told of the map view's own events (see {@link MapEvent}).
 */
public interface MapViewListener {
  public void onMapEvent(MapEvent event);
}
