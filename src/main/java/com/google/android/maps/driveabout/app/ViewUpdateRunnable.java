/*
 * Asks the listener's controller to update navigation state, the same call RefreshRunnable makes.
 */
package com.google.android.maps.driveabout.app;

class ViewUpdateRunnable implements Runnable {
    final GpsLocationListener listener;

    ViewUpdateRunnable(GpsLocationListener gpsLocationListener) {
        this.listener = gpsLocationListener;
    }

    @Override
    public void run() {
        this.listener.controller.updateNavigationState();
    }
}
