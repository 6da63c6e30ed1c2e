/*
 * Runnable that finishes the marker protocol's activity with an error when run, reaching it
 * through the protocol's activity field.
 */
package com.google.android.maps.driveabout.app;

/**
 * Finishes the activity with an error.
 */
class FinishWithErrorRunnable implements Runnable {

  final MarkerDetailsProtocol marker;

  FinishWithErrorRunnable(MarkerDetailsProtocol marker) {
    this.marker = marker;
  }

  public void run() {
    marker.activity.finishWithError();
  }

}
