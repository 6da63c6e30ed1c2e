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

  private boolean ready;

  private long timeoutPrimary;

  private long timeoutSecondary;

  private long score;

  private long sharedTime;

  private long staleThreshold;

  private List candidates;

  /**
   * Leaves every field null, zero or false. A null location makes handleLocation return false.
   */
  public LocationSnapshot() {
    FeatureFlags.check();
  }

  public LocationSnapshot(Context context, Location location,
      List candidates) {
    this.context = context;
    this.location = location;
    // May be null. The filter and isFreshLocation treat null as having no saved fix.
    this.lastKnownLocation = FriendServiceHelper
        .loadLastLocation(context);
    this.ready = FriendServiceHelper
        .wasPreviousMoving(context);
    this.timeoutPrimary = ReportingIntervals
        .computeInterval(true, false);
    this.timeoutSecondary = ReportingIntervals
        .computeInterval(false, false);
    this.sharedTime = FriendServiceHelper
        .getUpdateTime(context);
    this.staleThreshold = ReportingIntervals
        .getCurrentDelay();
    // Becomes the score sent with the location update request.
    this.score = FriendServiceHelper.getUpdateDelay(
        context, location);
    this.candidates = candidates;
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
  public boolean isReady() {
    return ready;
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
  public long getTimeoutPrimary() {
    return timeoutPrimary;
  }

  /**
   * Returns the secondary reporting interval.
   */
  public long getTimeoutSecondary() {
    return timeoutSecondary;
  }

  /**
   * Returns the update delay for the current location.
   */
  public long getScore() {
    return score;
  }

  /**
   * Returns the last update time.
   */
  public long getSharedTime() {
    return sharedTime;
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
  public List getCandidates() {
    return candidates;
  }

}
