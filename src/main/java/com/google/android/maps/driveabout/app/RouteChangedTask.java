package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that tells the owner the current step changed, with the captured route progress.
 */
class RouteChangedTask implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    RouteChangedTask(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.onRouteChanged(this.item);
    }
}
