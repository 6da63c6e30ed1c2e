package com.google.android.maps.driveabout.app;

/**
 * Shows the loading indicator.
 */
class MarkerRunnable implements Runnable {

  final MarkerDetailsProtocol marker;

  MarkerRunnable(MarkerDetailsProtocol marker) {
    this.marker = marker;
  }

  /**
   * Wraps the call so it can be posted as a Runnable.
   */
  public void run() {
    marker.activity.finishWithError();
  }

}
