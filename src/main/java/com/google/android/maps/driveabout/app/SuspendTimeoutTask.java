package com.google.android.maps.driveabout.app;

import app.diagnostics.MapsLog;

/**
 * Suspends the driver state when its timeout has expired.
 */
class SuspendTimeoutTask implements Runnable {
  final DriverState driver;

  SuspendTimeoutTask(DriverState driver) {
    this.driver = driver;
  }

  public void run() {
    MapsLog.logDebug("DriverState", "Suspending driver state because of timeout.");
    // Pauses navigation rather than stopping it, logging first.
    driver.pauseNavigation();
  }
}
