/*
 * Decides whether a new device location should be sent to the server, and sends it.
 * processLocation wraps the location in a LocationSnapshot, and handleLocation logs it to the
 * report. It then stops tracking if either consent check in isProviderAvailable or isDataAvailable
 * fails, skips locations that are still fresh, and runs the filter list. Accepted locations are
 * queued as a LocationUpdateRequest with a PendingLocationCallback. Server results for session,
 * login and status then save the check time and resume, stop or pause tracking. The
 * recentLocations list is shared with PendingLocationCallback and the accuracy filter, and each of
 * them locks on the list itself.
 */
package com.google.googlenav.friend.android;

import android.content.Context;
import android.location.Location;

import R.AppContext;
import startup.FeatureFlags;
import app.consent.EventLogBuilder;
import app.consent.LocationReporterPrivacy;
import app.consent.LocationUpdateRequest;
import app.consent.ReportLog;
import app.consent.ReportingIntervals;
import app.consent.ResponseListener;
import app.consent.RmiConfirmRequest;
import app.consent.TermsAcceptanceTask;
import app.directions.NavSettings;
import geo.E6Point;
import layers.PlatformLocationProvider;
import proto.ProtoMessage;
import net.RequestQueue;

import java.util.ArrayList;
import java.util.List;

public class FriendLocationManager
    implements ResponseListener {

  /**
   * The base context in which the request is made.
   */
  private final Context context;

  /**
   * Location package-private filter on requests.
   */
  private final ProviderAccuracyFilter locationFilter;

  /**
   * Package-private list of filters to apply.
   */
  private final List filters;

  /**
   * Receives tracking state changes.
   */
  final TrackingCallback trackingCallback;

  /**
   * Locations that were sent and not yet answered, at most five. PendingLocationCallback removes
   * each one when its response arrives. Every access locks on this list.
   */
  final List recentLocations;

  /**
   * Only the filter and the list are set here. Paths that use context, filters or
   * trackingCallback need the other constructor.
   */
  public FriendLocationManager() {
    FeatureFlags.check();
    context = null;
    filters = null;
    trackingCallback = null;
    locationFilter = new ProviderAccuracyFilter();
    recentLocations = new ArrayList();
  }

  /**
   * The filters run in order: LocationRequestChecker first, then the accuracy filter.
   * isFreshLocation also uses the accuracy filter on its own.
   */
  public FriendLocationManager(Context context,
                               TrackingCallback trackingCallback) {
    this.context = context;
    this.trackingCallback = trackingCallback;
    this.recentLocations = new ArrayList();

    this.filters = new ArrayList();
    this.filters.add(new LocationRequestChecker());
    locationFilter = new ProviderAccuracyFilter();
    this.filters.add(locationFilter);
  }

  private void saveCheckTime() {
    FriendServiceHelper.saveCheckTime(context,
        AppContext.getInstance().getClock().currentTimeMillis());
  }

  /**
   * Clears the report log and stops location updates through the helper.
   */
  void resetTracking() {
    ReportLog.clearReports();
    FriendServiceHelper.stopUpdates(context);
  }

  @Override
  public void onSessionResult(E6Point location, Long version, 
      ProtoMessage userState, boolean allowModify, RmiConfirmRequest confirm) {
    saveCheckTime();
    FriendServiceHelper.resumeTracking(context);
  }

  /**
   * Drains the helper queue first, then wraps the request and the recent-list update in a single
   * request-queue batch.
   */
  void sendLocationUpdate(Location updateLocation, long updateDelay) {
    FriendServiceHelper.drainQueue();
    RequestQueue.getInstance().beginBatch();
    E6Point latLng = FriendServiceHelper.toLatLng(updateLocation);
    int acc = (int) updateLocation.getAccuracy();
    String motion = PlatformLocationProvider.format(updateLocation);
    // The same Location is passed twice. The callback saves it on a successful result and uses it
    // to remove the entry from recentLocations.
    PendingLocationCallback handler = new PendingLocationCallback(this, context,
        updateLocation, updateLocation);
    LocationUpdateRequest request = new LocationUpdateRequest(latLng,
        motion, acc, null, false, true, false, updateDelay, NavSettings.getInstance()
        .getDefaultVersionCode(), this, null, handler, true, updateLocation.getTime());
    RequestQueue.getInstance().addRequest(request);
    // Keep at most five recently sent locations.
    synchronized (recentLocations) {
      // With five entries queued, the oldest (index 0) is dropped before the new one is added, so
      // the size stays at five.
      if (recentLocations.size() == 5) {
        recentLocations.remove(0);
      }
      recentLocations.add(updateLocation);
    }
    RequestQueue.getInstance().endBatch();
  }

  void saveWasMoving(Location lastKnown, Location latestLocation) {
    FriendServiceHelper.saveWasMoving(context, 
        FriendServiceHelper.isCurrentlyMoving(context));
  }

  @Override
  public void onLoginResult(boolean authorized, RmiConfirmRequest confirm) {
    saveCheckTime();
    FriendServiceHelper.stopTracking(context);
  }

  public boolean processLocation(Location location, EventLogBuilder report) {
    return handleLocation(new LocationSnapshot(
        context, location, recentLocations), report);
  }

  /**
   * A location counts as fresh only if a last saved location exists and the accuracy filter
   * accepts the snapshot. Its time must also be less than the stale threshold after the last one.
   * The filter gets a null report here, so nothing is logged.
   */
  boolean isFreshLocation(LocationSnapshot snapshot) {
    Location lastLocation = snapshot.getLastKnownLocation();
    if (lastLocation == null) {
      return false;
    }

    if (!locationFilter.accept(snapshot, null)) {
      return false;
    }

    Location location = snapshot.getLocation();
    // For example, with a threshold of 60000 ms, a fix 30000 ms after the last saved one is fresh,
    // and handleLocation drops it.
    return location.getTime() - lastLocation.getTime() < getStaleThreshold();
  }

  /**
   * Returns true only when an update was actually queued. The report gets the clock and update
   * times and the threshold in every case, including early returns.
   */
  boolean handleLocation(LocationSnapshot snapshot, EventLogBuilder report) {
    report.withTimes(AppContext.getInstance()
        .getClock().currentTimeMillis(), snapshot.getUpdateTime());
    report.withTimestamp(snapshot.getStaleThreshold());
    if (snapshot.getLocation() == null) {
      // A null location is recorded with priority 6 and then ignored.
      report.withPriority(6);
      return false;
    }

    Location location = snapshot.getLocation();
    // Coordinates are logged as integer microdegrees: a latitude of 37.5 becomes 37500000.
    report.withMatch((int) (location.getLatitude() * 1E6), (int) (location
        .getLongitude() * 1E6), (int) location.getAccuracy(), PlatformLocationProvider
        .format(location));

    Location lastLocation = snapshot.getLastKnownLocation();
    if (lastLocation != null) {
      report.withAux((int) (lastLocation.getLatitude() * 1E6), (int) (lastLocation
          .getLongitude() * 1E6), (int) lastLocation.getAccuracy(),
          PlatformLocationProvider.format(lastLocation));
    }

    // If either check fails, tracking is reset and nothing is sent.
    if (!isProviderAvailable() || !isDataAvailable()) {
      resetTracking();
      return false;
    }

    if (isFreshLocation(snapshot)) {
      return false;
    }

    // The tracking callback is told before the moving state is saved and the request is queued.
    if (passesFilters(snapshot, report)) {
      notifyStarted();
      saveWasMoving(lastLocation, location);
      sendLocationUpdate(snapshot.getLocation(), snapshot.getUpdateDelay());
      return true;
    }

    return false;
  }

  void notifyStarted() {
    trackingCallback.onStarted();
  }

  @Override
  public void onStatusResult(boolean success, RmiConfirmRequest confirm) {
    saveCheckTime();
    FriendServiceHelper.pauseTracking(context);
  }

  /**
   * Returns true as soon as one filter accepts the snapshot.
   */
  boolean passesFilters(LocationSnapshot snapshot, EventLogBuilder report) {
    // With an empty filter list, this returns false.
    boolean allow = false;
    for (int ix = 0, ct = filters.size(); ix < ct; ++ix) {
      LocationFilter filter = (LocationFilter) filters.get(ix);
      if (filter.accept(snapshot, report)) {
        allow = true;
        break;
      }
    }
    return allow;
  }

  long getStaleThreshold() {
    return ReportingIntervals.getCurrentDelay();
  }

  boolean isProviderAvailable() {
    return TermsAcceptanceTask.isTermsAccepted();
  }

  boolean isDataAvailable() {
    return LocationReporterPrivacy.isOptedOut();
  }

}
