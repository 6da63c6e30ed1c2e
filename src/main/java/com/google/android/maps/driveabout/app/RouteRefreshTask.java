package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that tells the owner the route's traffic status changed, with the progress.
 */
class RouteRefreshTask implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    RouteRefreshTask(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.onRouteRefresh(this.item);
    }
}
