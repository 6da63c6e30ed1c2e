package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that removes the owner's marker for the captured route progress.
 */
class MarkerRemover implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    MarkerRemover(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.removeMarker(this.item);
    }
}
