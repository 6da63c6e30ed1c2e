package com.google.android.maps.driveabout.app;

import app.core.CoordinateConverter;
import app.navigation.Waypoint;

/**
 * Starts a search for the activity's item.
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
    // The waypoint is built at run time from owner.activity's title, item position, address and
    // token.
    owner.activity.startSearchItem(new Waypoint(owner.activity.title,
        CoordinateConverter.toE6Point(owner.activity.item),
        owner.activity.address, owner.activity.token));
  }
}
