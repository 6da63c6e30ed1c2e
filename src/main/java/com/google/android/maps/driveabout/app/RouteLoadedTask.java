package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that tells the owner a new route was loaded, with the captured route progress.
 */
class RouteLoadedTask implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    RouteLoadedTask(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.onRouteLoaded(this.item);
    }
}
