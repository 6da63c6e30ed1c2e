/*
 * Wraps the destination activity's beginNavigation in a Runnable, so it runs only when run is
 * called.
 */
package com.google.android.maps.driveabout.app;

/**
 * Begins navigation.
 */
class DestinationRefreshTask implements Runnable {

  final DestinationActivity activity;

  DestinationRefreshTask(DestinationActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.beginNavigation();
  }
}
