/*
 * Delivers one location fix to the listener's controller; the fix is captured when the runnable is
 * built, not when it runs.
 */
package com.google.android.maps.driveabout.app;

import location.DriveAboutLocation;

class RouteEventRunnable implements Runnable {
    final DriveAboutLocation fix;
    final GpsLocationListener listener;

    RouteEventRunnable(GpsLocationListener gpsLocationListener, DriveAboutLocation driveAboutLocation) {
        this.listener = gpsLocationListener;
        this.fix = driveAboutLocation;
    }

    @Override
    public void run() {
        this.listener.controller.onLocation(this.fix);
    }
}
