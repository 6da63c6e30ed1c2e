package com.google.android.maps.driveabout.app;

/**
 * Updates the activity's view with its pending value.
 */
class MarkerUpdateRunnable implements Runnable {
  final MarkerActionAdapter owner;
  final MarkerDetailsActivity activity;

  MarkerUpdateRunnable(MarkerActionAdapter layerController,
      MarkerDetailsActivity activity) {
    this.owner = layerController;
    this.activity = activity;
  }

  @Override
  public void run() {
    // detailText is read when run, not when this runnable is built.
    owner.activity.dial(owner.activity.detailText);
  }
}
