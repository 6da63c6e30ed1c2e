package com.google.googlenav.android.networkinitiated;

import android.os.Handler;
import android.os.Message;

/**
 * If we hit the timeout for location updates, make sure we stop listening.
 */
class LocationTimeoutHandler extends Handler {

  final LocationUpdater updater;

  LocationTimeoutHandler(LocationUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void handleMessage(Message msg) {
    // Besides removing listeners, this releases the wake lock and clears the pending timeout.
    updater.stopUpdates();
  }
}
