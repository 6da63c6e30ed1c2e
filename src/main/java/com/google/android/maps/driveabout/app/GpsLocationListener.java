/*
 * Relays location-service callbacks to the DriverState by wrapping each event in a runnable and
 * passing it to postTask instead of acting in the callback. Orientation readings become
 * StepEventRunnable tasks and locations become RouteEventRunnable tasks. Only the GPS provider's
 * disable and status events are forwarded, and enable events are dropped.
 */
package com.google.android.maps.driveabout.app;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import location.DriveAboutLocation;
import location.OrientationListener2;
import location.OrientationReading;

/**
 * Forwards location, orientation and GPS provider events to the driver state.
 */
class GpsLocationListener implements OrientationListener2 {
  final DriverState controller;
  
  GpsLocationListener(DriverState controller) {
    this.controller = controller;
  }
  
  @Override
  public void onOrientationChanged(OrientationReading reading) {
    controller.postTask(new StepEventRunnable(this, reading));
  }
  
  @Override
  public void onLocationChanged(Location location) {
    // The cast throws ClassCastException if a plain Location arrives instead of a
    // DriveAboutLocation.
    DriveAboutLocation location2 = (DriveAboutLocation) location;
    controller.postTask(new RouteEventRunnable(this, location2));
  }

  @Override
  public void onProviderDisabled(String provider) {
    if (provider.equals(LocationManager.GPS_PROVIDER)) {
      controller.postTask(new ProviderDisabledRunnable(this));
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
    // Ignored.
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    if (provider.equals(LocationManager.GPS_PROVIDER)) {
      controller.postTask(new RefreshRunnable(this));
    }
  }
}
