/*
 * Holds the static helpers the friend location services share. They save state under the
 * friend_service preferences, register and remove location updates that all deliver to
 * LocationFriendService through one PendingIntent, start the account session and switch privacy
 * modes. startFriendService enables the feature from terms acceptance and, once per process,
 * requests updates and arms the BackgroundFriendService alarm. Positions are stored and compared
 * as integer microdegrees, and most timing checks use the AppContext clock.
 */
package com.google.googlenav.friend.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationManager;

import app.consent.AbstractConsentTask;
import app.consent.LocationReporterPrivacy;
import app.consent.LocationSharingManager;
import app.consent.ReportingIntervals;
import app.consent.TermsAcceptanceTask;

import app.directions.AccountSession;
import app.directions.ResultHandler;

import geo.E6Point;

import net.RequestQueue;

import R.AppContext;

import com.google.googlenav.android.AndroidBuildChecks;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.login.LoginHelper;

public class FriendServiceHelper {

  private static volatile boolean started;

  /**
   * Public and mutable. BackgroundFriendService uses it as its wake-lock timeout of 15,000 ms.
   */
  public static long delayMillis = 15 * 1000;

  public static long getAlarmInterval() {
    return 54 * 60 * 1000;
  }

  /**
   * Loads the stored location and passes three things to selectInterval: whether the device moved,
   * and the intervals computed with the first flag true and false.
   */
  public static long getUpdateDelay(Context context, Location current) {
    Location old = loadLastLocation(context);
    boolean moved = isMovedSignificantly(current, old);
    return ReportingIntervals.selectInterval(moved,
             ReportingIntervals.computeInterval(true, false),
             ReportingIntervals.computeInterval(false, false));
  }

  private static long getStoredLong(Context context, String key) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    return prefs.getLong(key, 0);
  }

  /**
   * Scales degrees by 1e6 and truncates toward zero, so -122.0840575 becomes -122084057. A null
   * location gives null.
   */
  public static E6Point toLatLng(Location location) {
    if (location == null) {
      return null;
    }

    int latE6 = (int) (location.getLatitude() * 1e6d);
    int lngE6 = (int) (location.getLongitude() * 1e6d);
    return new E6Point(latE6, lngE6);
  }

  /**
   * Reuses the global session when one exists, but registers the handler only when a new
   * LoginHelper is created here. Every call adds the terms listener and stops the session's work.
   * It starts an async login only if this session is unauthenticated and nobody is logged in.
   */
  public static AccountSession startSession(
      Context context, ResultHandler handler) {
    LoginHelper session = (LoginHelper) AccountSession.getInstance();
    if (session == null) {
      session = new LoginHelper(context, null);
      AccountSession.setInstance(session);
      session.addListener(handler);
    } else {
      session.initialize();
    }

    TermsAcceptanceTask listener = TermsAcceptanceTask.getInstance(null, null, null);
    session.addListener(listener);
    session.stopAll();

    if (!session.isAuthenticated() && !AccountSession.anyLoggedIn()) {
      session.loginAsync(null, null, null, null, listener);
    }
    return session;
  }

  /**
   * Until started is set, each call rewrites the enabled flag from terms acceptance. So while
   * terms are unaccepted, the feature stays off and is rechecked on every call.
   */
  public static void startFriendService(Context context) {
    if (!started) {
      GmmAppState.initializeStatics(context);

      setServiceEnabled(context, TermsAcceptanceTask.isTermsAccepted());

      if (isServiceEnabled(context)) {
        refreshUpdates(context);

        BackgroundFriendService.scheduleAlarm(context);
        started = true;
      }
    }
  }

  protected static void saveStationaryState(
      Context context, int provider, boolean stationary) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    // The provider code is appended to the key, giving one flag per provider class, for example
    // was_previous_stationary2.
    save.putBoolean("was_previous_stationary" + provider, stationary);
    save.commit();
  }

  public static void saveCheckTime(Context context, long timeMillis) {
    // Stores the time from which isPrivacyCheckDue measures its hour.
    putLongPref(context, "privacy_check_time_storage", timeMillis);
  }

  public static void requestUpdates(
      Context context, long intervalMillis, boolean backgroundRefresh) {
    LocationManager manager = (LocationManager)
      context.getSystemService(Context.LOCATION_SERVICE);
    ReportingIntervals.refreshDefaultInterval();
    ReportingIntervals.refreshStatusFlags();

    // FLAG_UPDATE_CURRENT keeps a single PendingIntent, so stopUpdates can remove every provider
    // registered here with one call.
    PendingIntent intent = PendingIntent.getService(context, 0,
      new Intent(context, LocationFriendService.class),
        PendingIntent.FLAG_UPDATE_CURRENT);

    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
        intervalMillis, 0f, intent);

    // GPS is requested only when backgroundRefresh is set and the device runs Android 2.2 or
    // later. The passive provider below, if present, is registered with interval 0 and receives
    // fixes requested by other apps.
    if (backgroundRefresh && AndroidBuildChecks.isFroyoOrLater()) {
      manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
          intervalMillis, 0f, intent);
    }

    for (String provider : manager.getAllProviders()) {
      if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
        manager.requestLocationUpdates(provider, 0, 0f, intent);
      }
    }
  }

  private static void putLongPref(Context context, String key, long value) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    save.putLong(key, value);
    save.commit();
  }

  /**
   * Moves an int flag out of another preferences file: 1 becomes true and anything else false. The
   * key is then deleted, so later calls do nothing.
   */
  private static void migratePreference(Context context, String source, String key) {
    SharedPreferences prefs =
        context.getSharedPreferences(source, Context.MODE_PRIVATE);
    if (prefs.contains(key)) {
      boolean value = prefs.getInt(key, 0) == 1;
      AbstractConsentTask.saveFlag(value, key);
      prefs.edit().remove(key).commit();
    }
  }

  public static void setServiceEnabled(Context context, boolean enabled) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    save.putBoolean("friend_service_enabled", enabled);
    save.commit();
  }

  /**
   * Defaults to false for a provider whose flag was never saved.
   */
  protected static boolean wasStationary(Context context, int provider) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    return prefs.getBoolean("was_previous_stationary" + provider, false);
  }

  public static boolean isMovedSignificantly(
      Location current, Location locationCheck) {
    // A null current location counts as moved. Unlike hasMoved, a null earlier location is passed
    // on as a null point.
    if (current == null) {
      return true;
    }
    return LocationSharingManager.isBeyondThreshold(
      toLatLng(current),
      (int) current.getAccuracy(),
      toLatLng(locationCheck));
  }

  public static void drainQueue() {
    // A batch that can't reach the server stays queued for the worker's retries.
    while (RequestQueue.getInstance().hasPending()
        && !RequestQueue.getInstance().hasNetworkError()) {
      RequestQueue.getInstance().processNext();
    }
  }

  public static void saveUpdateTime(Context context, long timeMillis) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    save.putLong("update_time_storage", timeMillis);
    save.commit();
  }

  protected static void saveLastLocation(Context context, Location location) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    if (location == null) {
      // A null provider is the marker that loadLastLocation reads as no saved location.
      save.putString("last_location_provider", null).commit();
    } else {
      save.putString("last_location_provider", location.getProvider());
      // Coordinates are stored as truncated microdegrees, so a round trip loses anything finer
      // than 1e-6 degrees.
      save.putLong("last_location_lat",
          (long) (location.getLatitude() * 1e6d));
      save.putLong("last_location_lon",
          (long) (location.getLongitude() * 1e6d));
      save.putFloat("last_location_accuracy", location.getAccuracy());
      save.putLong("last_location_time", location.getTime());
      save.commit();
    }
  }

  protected static void saveWasMoving(Context context, boolean moving) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    save.putBoolean("was_previous_moving", moving);
    save.commit();
  }

  /**
   * Reads as disabled until setServiceEnabled has stored a value.
   */
  public static boolean isServiceEnabled(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    return prefs.getBoolean("friend_service_enabled", false);
  }

  /**
   * True when there is no earlier location or current lies beyond the threshold from it.
   */
  public static boolean hasMoved(
      Location previous, Location current) {

    if (previous == null) {
      return true;
    }

    return LocationSharingManager.isBeyondThreshold(
      toLatLng(current),
      (int) current.getAccuracy(),
      toLatLng(previous));
  }

  private static long getSamplingInterval() {
    return ReportingIntervals.getCurrentDelay();
  }

  public static void stopTracking(Context context) {
    // Sets the opted-out mode, then re-requests updates instead of removing them.
    LocationReporterPrivacy.setOptedOut();
    refreshUpdates(context);
  }

  public static void requestWithDefault(Context context, long intervalMillis) {
    boolean hasFlag = ReportingIntervals.hasFlag();
    requestUpdates(context, intervalMillis, hasFlag);
  }

  protected static void saveIsMoving(Context context, boolean moving) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Editor save = prefs.edit();
    save.putBoolean("is_currently_moving", moving);
    save.commit();
  }

  /**
   * pauseTracking and resumeTracking differ only in the privacy mode they set. Both remove every
   * location update registration.
   */
  public static void pauseTracking(Context context) {
    LocationReporterPrivacy.setOptedIn();

    stopUpdates(context);
  }

  public static void resumeTracking(Context context) {
    LocationReporterPrivacy.setLimited();

    stopUpdates(context);
  }

  public static long getPrivacyCheckTime(Context context) {
    return getStoredLong(context, "privacy_check_time_storage");
  }

  public static boolean isPrivacyCheckDue(Context context) {
    long check = getPrivacyCheckTime(context);
    long now = AppContext.getInstance().getClock().currentTimeMillis();
    long diff = now - check;

    // 60 × 60,000 = 3,600,000 ms, which is one hour. A check time that was never saved reads as 0,
    // so the check is due at once.
    return diff >= (10 * 60 * 1000) * 6;
  }

  public static long getUpdateTime(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    return prefs.getLong("update_time_storage", 0);
  }

  protected static boolean wasPreviousMoving(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    return prefs.getBoolean("was_previous_moving", false);
  }

  protected static boolean isCurrentlyMoving(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    // Defaults to true, so the device counts as moving until a state has been saved.
    return prefs.getBoolean("is_currently_moving", true);
  }

  /**
   * Rebuilds a Location from the saved fields. It returns null when no provider was saved,
   * including after saveLastLocation(null).
   */
  protected static Location loadLastLocation(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    Location location = null;
    String provider = prefs.getString("last_location_provider", null);
    if (provider != null) {
      location = new Location(provider);
      location.setLatitude(prefs.getLong("last_location_lat", 0) / 1e6d);
      location.setLongitude(prefs.getLong("last_location_lon", 0) / 1e6d);
      location.setAccuracy(prefs.getFloat("last_location_accuracy", 0));
      long prefsLocationTime = prefs.getLong("last_location_time", 0);
      // Entries saved without a fix time fall back to the last update time.
      if (prefsLocationTime == 0) {
        location.setTime(getUpdateTime(context));
      } else {
        location.setTime(prefsLocationTime);
      }
    }

    return location;
  }

  /**
   * Removing updates by an equal PendingIntent drops the network, GPS and passive registrations
   * together.
   */
  public static void stopUpdates(Context context) {
    LocationManager manager = (LocationManager)
      context.getSystemService(Context.LOCATION_SERVICE);

    PendingIntent intent = PendingIntent.getService(context, 0,
      new Intent(context, LocationFriendService.class),
        PendingIntent.FLAG_UPDATE_CURRENT);
    manager.removeUpdates(intent);
  }

  /**
   * Uses the current ReportingIntervals delay. An interval of 0 is passed only if isSuppressed
   * returns true.
   */
  public static void refreshUpdates(Context context) {
    long freq = getSamplingInterval();

    requestWithDefault(context,
        AccelerometerObserverService.isSuppressed(context) ? 0 : freq);
  }

  /**
   * Migrates both terms flags from the AndroidState file into AbstractConsentTask storage.
   */
  public static void clearTermsAccepted(Context context) {
    String pref = "AndroidState";

    migratePreference(context, pref, "TERMS_ACCEPTED_SETTING");
    migratePreference(context, pref, "BUZZ_TERMS_ACCEPTED_SETTING");
  }
}
