/*
 * Builds fixed zoom and tilt pairs and fills the inherited camera slots with them. The near and
 * mid slots both get the default and alternate pairs, and both far slots get the navigation pair.
 */
package com.google.android.maps.driveabout.app;

/**
 * Zoom and tilt presets for the drive view camera.
 */
public class CameraPresets extends CameraBase  {
  
  static final ZoomTilt defaultView = new ZoomTilt(18.f, 65.f);
  static final ZoomTilt alternateView = new ZoomTilt(18.25f, 65.f);
  
  static final ZoomTilt dayView = defaultView;
  static final ZoomTilt nightView = alternateView;  
  
  static final ZoomTilt navigationView = new ZoomTilt(20.f, 75.f);
  
  public CameraPresets() {
    zoomSpecNear = defaultView;
    zoomSpecNearAlt = alternateView;
    zoomSpecMid = dayView;
    zoomSpecMidAlt = nightView;
    zoomSpecFar = navigationView;
    zoomSpecFarAlt = navigationView;
  }
}
