/*
 * Passes one orientation reading, captured at construction, to the controller's onSpeedChanged
 * when run.
 */
package com.google.android.maps.driveabout.app;

import location.OrientationReading;

class StepEventRunnable implements Runnable {
    final OrientationReading reading;
    final GpsLocationListener listener;

    StepEventRunnable(GpsLocationListener gpsLocationListener, OrientationReading orientationReading) {
        this.listener = gpsLocationListener;
        this.reading = orientationReading;
    }

    @Override
    public void run() {
        this.listener.controller.onSpeedChanged(this.reading);
    }
}
