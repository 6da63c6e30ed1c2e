package com.google.googlenav.friend.android;

import android.content.Context;
import android.location.Location;

import app.consent.EventLogBuilder;

import R.AppContext;

import java.util.List;

public class LocationRequestChecker implements LocationFilter {

  boolean isMoving(Context context) {
    return FriendServiceHelper.isCurrentlyMoving(context);
  }

  /**
   * With no last known location, the result is ready. Either timeout being -1 rejects the fix. The
   * moving interval applies when moving or when the previous state was moving.
   */
  @Override
  public boolean accept(LocationSnapshot snapshot, EventLogBuilder logs) {
    boolean ready = false;
    Location lastLocation = snapshot.getLastKnownLocation();

    if (lastLocation == null) {
      logs.withLevel(3);
      ready = true;
    } else {
      snapshot.getLocation();
      boolean moving = isMoving(snapshot.getContext());
      long timeout = snapshot.getStillInterval();
      if (moving || snapshot.wasPreviousMoving()) {
        timeout = snapshot.getMovingInterval();
      }

      logs.withCounts(moving ? 3 : 2,
        snapshot.wasPreviousMoving() ? 3 : 2, -1);

      if (snapshot.getStillInterval() == -1
        || snapshot.getMovingInterval() == -1) {
        return false;
      }

      long now = AppContext.getInstance().getClock().currentTimeMillis();
      ready = now - lastLocation.getTime() >= timeout;

      // Any recent candidate in the list keeps the result from being ready.
      List<Location> recentLocations = snapshot.getRecentLocations();
      if (recentLocations != null && !recentLocations.isEmpty()) {
        // Locks the list while iterating, guarding against code that modifies it under the same
        // lock.
        synchronized (recentLocations) {
          for (Location next : recentLocations) {
            if (now - next.getTime() < timeout) {
              ready = false;
            }
          }
        }
      }

      // Ready logs level 2; otherwise the priority is 4 when moving and 5 when not.
      if (ready) {
        logs.withLevel(2);
      } else if (moving) {
        logs.withPriority(4);
      } else {
        logs.withPriority(5);
      }
    }
    return ready;
  }
}
