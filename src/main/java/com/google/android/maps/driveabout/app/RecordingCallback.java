package com.google.android.maps.driveabout.app;

/**
 * Callback for when a recording ends.
 */
public interface RecordingCallback {

  /**
   * Receives true when recording could not start and false when it ended normally.
   */
  public abstract void onRecordingDone(boolean failed);

}
