package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that refreshes the owner's overlay for the captured route progress.
 */
class OverlayRefresher implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    OverlayRefresher(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.refreshOverlay(this.item);
    }
}
