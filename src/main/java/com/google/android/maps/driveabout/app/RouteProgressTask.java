package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that gives the owner the captured route progress of a new fix.
 */
class RouteProgressTask implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    RouteProgressTask(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.onRouteProgress(this.item);
    }
}
