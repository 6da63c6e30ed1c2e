package com.google.android.maps.driveabout.vector;

/**
 * An animation of the view: each frame it is advanced for the camera and hands back what the
 * camera should follow next, itself while it runs or its final view once it is done.
 */
public abstract class CameraAnimation implements ViewTarget {
  public abstract ViewTarget advance(Camera camera);

  /**
   * Flags of the last frame: 2 asks for another frame at once.
   */
  public int getFlags() {
    return 0;
  }
}
