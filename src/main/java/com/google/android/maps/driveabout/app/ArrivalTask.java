package com.google.android.maps.driveabout.app;

import app.navigation.RouteProgress;

/**
 * Deferred call that tells the owner of arrival (past the last step), with the route progress.
 */
class ArrivalTask implements Runnable {
    final NavigationListenerRelay owner;
    final RouteProgress item;

    ArrivalTask(final NavigationListenerRelay owner, final RouteProgress item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.owner.onArrival(this.item);
    }
}
