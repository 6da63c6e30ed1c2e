package com.google.googlenav.friend.android;

import android.content.Context;
import android.location.Location;

import startup.FeatureFlags;
import app.consent.ReportingIntervals;

import java.util.List;

/**
 * Holds the current location, the last saved location and related timings.
 */
public class LocationSnapshot {

  private Context context;

  private Location location;

  private Location lastKnownLocation;

  private boolean previousMoving;

  private long movingInterval;

  private long stillInterval;

  private long updateDelay;

  private long updateTime;

  private long staleThreshold;

  private List recentLocations;

  /**
   * Leaves every field null, zero or false. A null location makes handleLocation return false.
   */
  public LocationSnapshot() {
    FeatureFlags.check();
  }

  public LocationSnapshot(Context context, Location location,
      List recentLocations) {
    this.context = context;
    this.location = location;
    // May be null. The filter and isFreshLocation treat null as having no saved fix.
    this.lastKnownLocation = FriendServiceHelper
        .loadLastLocation(context);
    this.previousMoving = FriendServiceHelper
        .wasPreviousMoving(context);
    this.movingInterval = ReportingIntervals
        .computeInterval(true, false);
    this.stillInterval = ReportingIntervals
        .computeInterval(false, false);
    this.updateTime = FriendServiceHelper
        .getUpdateTime(context);
    this.staleThreshold = ReportingIntervals
        .getCurrentDelay();
    // Becomes the delay sent with the location update request.
    this.updateDelay = FriendServiceHelper.getUpdateDelay(
        context, location);
    this.recentLocations = recentLocations;
  }

  /**
   * Returns the context.
   */
  public Context getContext() {
    return context;
  }

  /**
   * Returns the last saved location.
   */
  public Location getLastKnownLocation() {
    return lastKnownLocation;
  }

  /**
   * Returns whether the last state was moving.
   */
  public boolean wasPreviousMoving() {
    return previousMoving;
  }

  /**
   * Returns the current location.
   */
  public Location getLocation() {
    return location;
  }

  /**
   * Returns the primary reporting interval.
   */
  public long getMovingInterval() {
    return movingInterval;
  }

  /**
   * Returns the secondary reporting interval.
   */
  public long getStillInterval() {
    return stillInterval;
  }

  /**
   * Returns the update delay for the current location.
   */
  public long getUpdateDelay() {
    return updateDelay;
  }

  /**
   * Returns the last update time.
   */
  public long getUpdateTime() {
    return updateTime;
  }

  /**
   * Returns the current threshold for considering a location to be a recent
   * update.
   */
  public long getStaleThreshold() {
    return staleThreshold;
  }

  /**
   * May be null, and when shared it changes under other threads. Iterate while holding its lock.
   */
  public List getRecentLocations() {
    return recentLocations;
  }

}
