package com.google.android.maps.driveabout.vector;

public interface Element {
  /**
   * Returns the level to use for the given camera.
   */
  public int levelFor(Camera camera);
}
