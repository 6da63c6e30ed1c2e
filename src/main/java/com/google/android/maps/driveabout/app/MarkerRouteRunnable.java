/*
 * Opens the details of the owner activity's layer item from its layer id, server id, title and
 * location, then finishes that activity; it reads owner.activity, not its own activity field.
 */
package com.google.android.maps.driveabout.app;

class MarkerRouteRunnable implements Runnable {
  final MarkerActionAdapter owner;
  final MarkerDetailsActivity activity;

  MarkerRouteRunnable(MarkerActionAdapter layerController,
      MarkerDetailsActivity activity) {
    this.owner = layerController;
    this.activity = activity;
  }

  @Override
  public void run() {
    LayerItemIntents.launchLayerItemDetails(owner.activity, owner.activity.layerId,
        owner.activity.serverId, owner.activity.title, owner.activity.location);
    owner.activity.finish();
  }
}
