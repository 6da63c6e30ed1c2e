/*
 * Asks the listener's controller to update navigation state, the same call ViewUpdateRunnable
 * makes.
 */
package com.google.android.maps.driveabout.app;

class RefreshRunnable implements Runnable {
    final GpsLocationListener listener;

    RefreshRunnable(GpsLocationListener gpsLocationListener) {
        this.listener = gpsLocationListener;
    }

    @Override
    public void run() {
        this.listener.controller.updateNavigationState();
    }
}
