package com.google.android.maps.driveabout.app;

import app.core.CoordinateConverter;
import app.navigation.Waypoint;

/**
 * Starts navigation to the activity's item.
 */
class MarkerSearchRunnable implements Runnable {
  final MarkerActionAdapter owner;
  final MarkerDetailsActivity activity;

  MarkerSearchRunnable(MarkerActionAdapter layerController,
      MarkerDetailsActivity activity) {
    this.owner = layerController;
    this.activity = activity;
  }

  @Override
  public void run() {
    // The waypoint is built at run time from owner.activity's title, location, first line and
    // token.
    owner.activity.navigateTo(new Waypoint(owner.activity.title,
        CoordinateConverter.toE6Point(owner.activity.location),
        owner.activity.firstLine, owner.activity.numericId));
  }
}
