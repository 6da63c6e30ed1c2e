/*
 * Accepts a new location only if it improves on the last saved location and on every location
 * still awaiting a response.
 */
package com.google.googlenav.friend.android;

import android.location.Location;
import android.location.LocationManager;

import app.consent.EventLogBuilder;

import java.util.List;

/**
 * Accuracy values are radii, so a smaller number means a more precise fix.
 */
public class ProviderAccuracyFilter implements LocationFilter {

  // Returns 1 when a GPS fix follows a network fix, 2 when the new fix is
  // more accurate, otherwise 0.
  private int compareLocations(EventLogBuilder report, Location last,
                               Location prev) {
    if (isNetwork(prev) && isGps(last)) {
      return 1;
    } else if (prev.getAccuracy() > last.getAccuracy()) {
      return 2;
    }
    return 0;
  }

  private void reportStatus(EventLogBuilder report, int value) {
    if (report != null) {
      report.withLevel(value);
    }
  }

  private boolean isGps(Location location) {
    return LocationManager.GPS_PROVIDER.equals(location.getProvider());
  }

  private boolean isNetwork(Location location) {
    return LocationManager.NETWORK_PROVIDER.equals(location.getProvider());
  }

  @Override
  public boolean accept(LocationSnapshot snapshot, EventLogBuilder report) {
    Location lastLocation = snapshot.getLastKnownLocation();
    // With no saved location, level 3 is logged and the fix is accepted.
    if (lastLocation == null) {
      reportStatus(report, 3);
      return true;
    }
    Location location = snapshot.getLocation();
    int score = compareLocations(report, location, lastLocation);

    List<Location> candidates = snapshot.getRecentLocations();
    if (candidates != null && !candidates.isEmpty()) {
      synchronized (candidates) {
        for (Location candidate : candidates) {
          // Results are combined with AND, and each comparison returns only 1, 2 or 0. So a bit
          // survives only if every comparison gives the same answer. For example, GPS against a
          // network saved fix and a network pending fix gives 1 & 1 = 1, which is accepted at
          // level 5. If one comparison returns 2, the result is 0 and the fix is rejected.
          score &= compareLocations(report, location, candidate);
        }
      }
    }

    boolean gps = (score & 1) == 1;
    boolean net = (score & 2) == 2;

    if (gps) {
      reportStatus(report, 5);
    } else if (net) {
      reportStatus(report, 7);
    }

    return gps || net;
  }

}
