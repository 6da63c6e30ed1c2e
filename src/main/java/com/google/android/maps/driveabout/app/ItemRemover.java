package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that removes the owner's item for the captured route progress.
 */
class ItemRemover implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    ItemRemover(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.removeItem(this.item);
    }
}
