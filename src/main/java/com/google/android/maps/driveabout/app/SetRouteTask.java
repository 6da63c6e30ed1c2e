package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that sets the captured route progress as the owner's route after a reroute request.
 */
class SetRouteTask implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    SetRouteTask(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.setRoute(this.item);
    }
}
