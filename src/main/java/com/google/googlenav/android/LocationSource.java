/*
 * Adapts the best point of the global location provider set to an android.location.Location for
 * the orientation provider, or returns null when no provider set exists or no best point is
 * available.
 */
package com.google.googlenav.android;

import android.location.Location;

import geo.E6Point;
import server.LocationProviderSet;

/**
 * Provides the latest location of the device from the location providers.
 */
class LocationSource implements app.orientation.LocationSource {

  final AndroidState androidState;

  LocationSource(AndroidState androidState) {
    this.androidState = androidState;
  }

  @Override
  public Location getLocation() {
    LocationProviderSet locatorProvider = LocationProviderSet.getInstance();
    Location latestLocation = null;
    if (locatorProvider != null && locatorProvider.isBestAvailable()) {
      E6Point latestPoint = locatorProvider.getBestPoint();
      latestLocation = new Location("GoogleLocationProvider");
      // E6 values are degrees times a million, e.g. 37422000 becomes 37.422.
      latestLocation.setLatitude(latestPoint.getLatitudeE6() / 1E06);
      latestLocation.setLongitude(latestPoint.getLongitudeE6() / 1E06);
    }
    return latestLocation;
  }
}
