package com.google.android.maps.driveabout.app;

/**
 * A camera preset for driving: the zoom level and the tilt in degrees that the camera takes for a
 * kind of road and speed.
 */
class ZoomTilt {
  final float zoom;
  final float tilt;

  ZoomTilt(float zoom, float tilt) {
    this.zoom = zoom;
    this.tilt = tilt;
  }
}
