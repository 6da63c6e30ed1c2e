package com.google.googlenav.friend.android;

import android.location.LocationManager;

/**
 * The state of a one-off location request that a {@link FriendLocationListener} waits on and its
 * {@link LocationStopHandler} tears down.
 */
class LocationRequester {

  /**
   * Set when a fix arrives; a timeout (message 1) clears it.
   */
  boolean fixReceived;

  /**
   * Set when a fix arrives faster than the step limit.
   */
  boolean aboveStepLimit;

  /**
   * Where the listener is registered; the stop handler removes it from here.
   */
  LocationManager locationManager;

  /**
   * Whether the request holds the wake lock; cleared once the listener is removed.
   */
  boolean holdsWakeLock;

  /**
   * Told when the listener has been removed.
   */
  UpdatesListener updatesListener;

  /**
   * Receives the end of a request.
   */
  interface UpdatesListener {
    void onUpdatesRemoved();
  }
}
