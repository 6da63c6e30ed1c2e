/*
 * Runnable that calls the activity map controller's zoomBy with -1 and 250 each time run is
 * called.
 */
package com.google.android.maps.driveabout.app;

/**
 * Animates a zoom change.
 */
class MapZoomRunnable implements Runnable {

  final MapActivity activity;

  MapZoomRunnable(MapActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.mapController.zoomBy(-1, 250);
  }

}
