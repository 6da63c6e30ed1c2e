package com.google.android.maps.driveabout.app;

import geo.LatLng;

/**
 * A capture of the saved camera information.
 */
public class CameraState {
  /**
   * Center of the camera.
   */
  public LatLng center;

  /**
   * Zoomlevel (float) of the camera.
   */
  public float zoom;
  
  /**
   * An empty camera state.
   */
  public CameraState() {
  }
  
  /**
   * A deep copy of the provided CameraState.
   */
  public CameraState(CameraState copy) {
    // A new LatLng keeps the two states from sharing one center object; a null center stays null.
    this.center = (copy.center == null) ? null : new LatLng(copy.center);
    this.zoom = copy.zoom;
  }
}
