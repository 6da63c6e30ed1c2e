/*
 * Runnable that logs a debug line under the DriverState tag, then asks the driver's navigation
 * service to show its activity or stop.
 */
package com.google.android.maps.driveabout.app;

import app.diagnostics.MapsLog;

/**
 * Quits navigation once the destination has been reached.
 */
class DestinationReachedTask implements Runnable {
  final DriverState driver;

  DestinationReachedTask(DriverState driver) {
    this.driver = driver;
  }

  public void run() {
    MapsLog.logDebug("DriverState", "Quitting because destination was reached.");
    driver.navigationService.showActivityOrStop();
  }
}
