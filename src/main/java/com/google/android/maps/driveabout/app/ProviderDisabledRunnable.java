package com.google.android.maps.driveabout.app;

/**
 * Runs after the GPS provider was turned off: without it the fix is lost, so the driver state
 * re-checks whether it can keep navigating.
 */
class ProviderDisabledRunnable implements Runnable {
  final GpsLocationListener listener;

  ProviderDisabledRunnable(GpsLocationListener listener) {
    this.listener = listener;
  }

  public void run() {
    listener.controller.updateNavigationState();
  }
}
