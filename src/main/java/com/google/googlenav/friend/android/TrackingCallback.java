package com.google.googlenav.friend.android;

/**
 * Receives tracking state changes.
 */
public interface TrackingCallback {

  /**
   * Called before a location update is sent.
   */
  void onStarted();

  /**
   * Called after the response to a location update.
   */
  void onStopped();

}
