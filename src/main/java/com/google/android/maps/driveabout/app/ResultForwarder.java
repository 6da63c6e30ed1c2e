package com.google.android.maps.driveabout.app;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import location.DriveAboutLocation;

/**
 * Hands each new fix to the destination screen, which refreshes its list for the new position.
 * Provider and status changes are ignored.
 */
class ResultForwarder implements LocationListener {
  final DestinationActivity activity;

  ResultForwarder(DestinationActivity activity) {
    this.activity = activity;
  }

  public void onLocationChanged(Location location) {
    activity.currentPosition = new DriveAboutLocation(location);
    activity.refreshAdapter();
  }

  public void onProviderDisabled(String provider) {
  }

  public void onProviderEnabled(String provider) {
  }

  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
