package com.google.android.maps.driveabout.app;

class DelayedRefreshTask implements Runnable {
  final LocationCallback target;

  DelayedRefreshTask(LocationCallback locationCallback) {
    this.target = locationCallback;
  }

  /**
   * This is an identity comparison, so an equal but newer Location object still skips the refresh.
   */
  @Override
  public void run() {
    // Only refresh if no newer location has arrived since this task was posted.
    if (target.view.lastLocation == target.location) {
      target.view.setLocation(target.view.lastLocation);
    }
  }
}
