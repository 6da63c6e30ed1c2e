package com.google.android.maps.driveabout.vector;

public interface CameraUpdater {
  /**
   * Moves the camera to this frame's view and returns flags; 2 asks for another frame.
   */
  public int update(Camera camera);
}
