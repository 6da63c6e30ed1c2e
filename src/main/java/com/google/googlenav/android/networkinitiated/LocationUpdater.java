/*
 * Answers "updateLocation" intents by taking a wake lock and listening to the network provider,
 * plus GPS when asked. Every fresh fix is posted to the server, and a fix that the server
 * acknowledged and that meets the request fires the callers' PendingIntents and stops listening.
 * Only a request arriving while the lock is free sets the timeout, the GPS flag and the accuracy.
 * Later requests only add their PendingIntent to the shared queue. LocationTimeoutHandler calls
 * stopUpdates when the timeout elapses, which removes the listeners and releases the lock without
 * firing the queued intents.
 */
package com.google.googlenav.android.networkinitiated;

import net.RequestQueue;

import R.AppContext;

import geo.E6Point;

import layers.PlatformLocationProvider;

import app.directions.NavSettings;

import startup.FeatureFlags;

import brut.gmm.Entry;

import com.google.googlenav.friend.android.FriendServiceHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class LocationUpdater implements LocationListener, IntentHandler {

  private final LocationManager locationManager;
  private final PowerManager.WakeLock wakeLock;
  private final Handler handler;
  /**
   * Raw queue of PendingIntent: storePendingIntent adds to it and firePendingIntents drains it.
   */
  private final ConcurrentLinkedQueue pendingIntents;
  private boolean useGps;
  private int minAccuracy;
  private long timeoutMillis;

  /**
   * Leaves the system services and the handler null, so only methods that touch none of them, such
   * as matches, isStale and isAcceptable, work on an instance built this way.
   */
  LocationUpdater() {
    FeatureFlags.initialize();
    locationManager = null;
    wakeLock = null;
    handler = null;
    pendingIntents = new ConcurrentLinkedQueue();
  }

  public LocationUpdater(Context context) {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK, "UpdateLocation");
    handler = new LocationTimeoutHandler(this);
    pendingIntents = new ConcurrentLinkedQueue();
  }

  private void releaseWakeLock() {
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  void firePendingIntents() {
    // Each entry is removed from the queue as it is sent. Cancelled intents are skipped silently.
    for (Iterator it = pendingIntents.iterator(); it.hasNext();) {
      PendingIntent pendingIntent = (PendingIntent) it.next();
      it.remove();
      try {
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        // no-op
      }
    }
  }

  /**
   * The lock and the delayed message 0 start together; stopUpdates clears both.
   */
  void startWakeLockTimeout(long timeoutMillis) {
    wakeLock.acquire();
    handler.sendEmptyMessageDelayed(0, timeoutMillis);
  }


  @Override
  public void handle(Intent intent) {
    storePendingIntent(intent);
    if (!isWakeLockHeld()) {
      // With no "timeout" extra, the timeout is one minute, that is 60000 ms.
      timeoutMillis = intent.getLongExtra("timeout", TimeUnit.MINUTES.toMillis(1));
      startWakeLockTimeout(timeoutMillis);
      // Only the presence of "useGps" counts; its value is never read.
      useGps = intent.hasExtra("useGps");
      // Defaults to 100 and is compared with Location.getAccuracy, which is in metres.
      minAccuracy = intent.getIntExtra("minAccuracy", 100);
      requestUpdates(useGps);
    }
  }

  // Posts a LocationReportRequest for a fresh location.
  void reportLocation(Location location) {
    // A fix 60 s old or older is stale. For example, a fix timed 1000 with the clock at 61000 is
    // dropped and no request is sent.
    if (location == null || isStale(location)) {
      return;
    }
    E6Point where = FriendServiceHelper.toLatLng(location);
    int accuracy = (int) location.getAccuracy();
    String description = PlatformLocationProvider.format(location);
    // Passes this updater and the fix so the request can call onLocationFound after the reply; the
    // fix's own time goes in as the request's now argument.
    RequestQueue.getInstance().add(new LocationReportRequest(this, where, description, accuracy,
        null, false, true, false, 0L, NavSettings.getInstance().getDefaultVersionCode(), null,
        null, null, false, location.getTime(), location));
  }

  void requestUpdates(boolean useGps) {
    // A minimum time and distance of 0 ask for every update; each listener registration goes
    // through Entry.preRequestLocationUpdates first.
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
        Entry.preRequestLocationUpdates(this));
    if (useGps) {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
          Entry.preRequestLocationUpdates(this));
    }
  }

  boolean isWakeLockHeld() {
    return wakeLock.isHeld();
  }

  @Override
  public boolean matches(Intent intent) {
    return "updateLocation".equals(intent.getStringExtra("op"));
  }

  boolean isStale(Location location) {
    long now = AppContext.getInstance().getClock().currentTimeMillis();
    return (location.getTime() + 60 * 1000) <= now;
  }

  void stopUpdates() {
    locationManager.removeUpdates(this);
    releaseWakeLock();
    // Removes a timeout still queued, so it does not call stopUpdates again later.
    handler.removeMessages(0);
  }

  void storePendingIntent(Intent intent) {
    if (intent.hasExtra("com.google.googlenav.android.networkinitiated.NetworkInitiatedHandler.PENDING_INTENT")) {
      pendingIntents.add((PendingIntent) intent.getParcelableExtra(
          "com.google.googlenav.android.networkinitiated.NetworkInitiatedHandler.PENDING_INTENT"));
    }
  }

  public void onLocationFound(Location location) {
    if (isAcceptable(location)) {
      firePendingIntents();
      stopUpdates();
    }
  }

  boolean isAcceptable(Location location) {
    if (location == null) {
      return false;
    } else if (useGps) {
      return LocationManager.GPS_PROVIDER.equals(location.getProvider())
          && minAccuracy >= location.getAccuracy();
    } else {
      return true;
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // Fixes are only reported here; stopping waits for the server reply through
    // LocationReportRequest.
    reportLocation(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
