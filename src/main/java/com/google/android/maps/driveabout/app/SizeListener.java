package com.google.android.maps.driveabout.app;

/** Listener for changes in the map view's size. */
public interface SizeListener {
  /**
   * width and height arrive as integers; density alone is a float.
   */
  void onSizeChanged(int width, int height, float density, int pitch, int heading,
      int field, int margin);
}
