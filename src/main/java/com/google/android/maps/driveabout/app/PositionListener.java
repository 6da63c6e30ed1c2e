package com.google.android.maps.driveabout.app;

/** Listener for changes in camera position. */
public interface PositionListener {
  /**
   * lat and lng arrive as integers; zoom alone is a float.
   */
  void onPositionUpdate(int lat, int lng, float zoom, int pitch, int heading,
      int field, int minZoom);
}
