package com.google.android.maps.driveabout.vector;

/**
 * Supplies an AudioRecorder; getRecorder is the only method.
 */
public interface TileSource {
  public AudioRecorder getRecorder();
}
