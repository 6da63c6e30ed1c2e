package com.google.android.maps.driveabout.app;

import app.navigation.DirectionsRequest;
import app.navigation.RouteProgress;

/**
 * Deferred call that passes the captured directions request and route progress together to the
 * owner's route response handler.
 */
class RouteResponseTask implements Runnable {
    final NavigationListenerRelay owner;
    final DirectionsRequest first;
    final RouteProgress second;

    RouteResponseTask(final NavigationListenerRelay owner, final DirectionsRequest first, final RouteProgress second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        this.owner.owner.handleRouteResponse(this.first, this.second);
    }
}
