/*
 * Receives each location fix as a start intent, skips a repeat of the previous fix and reports the
 * rest. For each fix it builds a LOCATION_REPORT message with Wi-Fi BSSIDs, records stationary and
 * moving state, hands the fix to FriendLocationManager and may send a step report. A partial wake
 * lock with a 60 s timeout covers this work. LocationHandler counts the requests reported through
 * onStarted and onStopped, releases the lock when they end, and shuts the service down ten seconds
 * later unless a new fix arrives first.
 */
package com.google.googlenav.friend.android;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import app.consent.EventLogBuilder;
import app.consent.ReportLog;
import app.consent.ReportingIntervals;
import app.consent.TrendChecker;

import app.directions.AccountSession;

import proto.descriptors.MessageDescriptors;

import layers.PlatformLocationProvider;

import net.RequestQueue;

import proto.ProtoMessage;

import stats.EventTimer;

import R.AppContext;

import com.google.googlenav.android.GmmAppState;

import java.util.List;

public class LocationFriendService extends Service implements TrackingCallback {

  static EventTimer runningNotice =
      new EventTimer("latitude service running", "lr", (short) 22);

  private NotificationHelper notificationHelper;

  private FriendLocationManager friendLocationManager;

  private WakeLock wakeLock;

  TrendChecker trendChecker;

  private long lastUpdateTime;

  private WifiManager wifiManager;

  Handler handler;

  private Location lastLocation;

  StepReporter stepReporter;

  /**
   * Raised by onStarted and lowered by message 0 in LocationHandler, which also resets it to 0.
   */
  int pendingRequests;

  /**
   * Set by LocationHandler when shutdown begins. After that, incoming fixes are ignored.
   */
  boolean stopping;

  private AccountSession session;

  /**
   * Adds one BSSID per scan result in field 6. An empty or null scan list adds none, and
   * processFix then stops for network fixes.
   */
  private void addWifiData(ProtoMessage request) {
    List<ScanResult> wifiResults = wifiManager.getScanResults();

    if (wifiResults != null && !wifiResults.isEmpty()) {
      for (ScanResult result : wifiResults) {
        request.addString(6, result.BSSID);
      }
    }
  }

  private void saveMovingState(Location currentLocation) {
    Location previous = FriendServiceHelper.loadLastLocation(this);
    FriendServiceHelper.saveIsMoving(
        this, FriendServiceHelper.hasMoved(previous, currentLocation));
  }

  private ProtoMessage buildLocationRequest(Location location) {
    ProtoMessage request = new ProtoMessage(MessageDescriptors.LOCATION_REPORT);

    // Coordinates are truncated to microdegrees. Field 3 carries the classifyLocation code, and
    // field 6, added later, carries the BSSIDs.
    int lat = (int) (1000000d * location.getLatitude());
    int lng = (int) (1000000d * location.getLongitude());
    int accuracy = (int) location.getAccuracy();
    int provider = classifyLocation(location);
    long fix = location.getTime();

    request.setInt(1, lat);
    request.setInt(2, lng);
    request.setInt(4, accuracy);
    request.setInt(3, provider);
    request.setLong(5, fix);
    return request;
  }

  final void releaseWakeLock() {
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  @Override
  public void onStarted() {
    pendingRequests++;
  }

  void handleLocationUpdate(Intent intent) {
    if (!isStopping() && intent != null) {
      Location current =
          (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);

      if (current != null) {
        classifyLocation(current);

        // A fix with the same time and provider class as the last handled one is dropped, for
        // example the same GPS fix delivered twice.
        if (!isDuplicateLocation(current)) {

          lastLocation = current;

          acquireWakeLock();

          prepareService();
          // True for the first fix because lastUpdateTime starts at 0, and after that at most once
          // a minute.
          if (shouldForceUpdate()) {
            markUpdated();
          }

          startRequestQueue();

          startSession();

          scheduleBackgroundAlarm();

          processLocation(current);

          // If processing started no request, message 1 releases the wake lock right away instead
          // of waiting for the 60 s timeout.
          if (!hasPendingRequests()) {
            scheduleFinish();
          }
        }
      }
    }
  }

  void sendLocation(Location current, EventLogBuilder logs) {
    friendLocationManager.processLocation(current, logs);
  }

  boolean isDuplicateLocation(Location current) {
    Location oldLocation = getLastLocation();

    // Without a previous fix, nothing counts as a duplicate.
    if (current == null || oldLocation == null) {
      return false;
    }

    return current.getTime() == oldLocation.getTime() &&
        classifyLocation(current) == classifyLocation(oldLocation);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    handler = new LocationHandler(this);
    runningNotice.start();

    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    friendLocationManager = new FriendLocationManager(this, this);
    notificationHelper = new NotificationHelper(this, this);

    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
        LocationFriendService.class.getSimpleName());
  }

  @Override
  public void onDestroy() {
    RequestQueue q = RequestQueue.getInstance();
    if (q != null) {
      q.shutdown();
    }

    if (session != null) {
      session.pauseAll();
    }
    runningNotice.stop();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    handleLocationUpdate(intent);
  }

  /**
   * Only the first acquire sets timers: it cancels a pending shutdown (2) and any pending release
   * (1), then schedules a release 60 s later. Later fixes that arrive while the lock is held keep
   * that deadline.
   */
  void acquireWakeLock() {
    if (!wakeLock.isHeld()) {
      wakeLock.acquire();
      handler.removeMessages(2);
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 60 * 1000);
    }
  }

  @Override
  public void onStopped() {
    handler.sendEmptyMessage(0);
  }

  void processLocation(Location current) {
    // With background data off, the collected reports are cleared and nothing is sent.
    if (!isBackgroundDataEnabled()) {
      skipUpload();
      return;
    }

    processFix(current);

    ReportLog.loadReports();
    EventLogBuilder logs = new EventLogBuilder(4);
    logs.withName(Long.toString(Thread.currentThread().getId()));
    // An error is logged and rethrown. The log is committed and the reports are saved whether or
    // not sending succeeds.
    try {
      sendLocation(current, logs);
    } catch (RuntimeException e) {
      logs.withError(e);
      throw e;
    } finally {
      logs.commit();
      saveReports();
    }
  }

  void scheduleFinish() {
    handler.sendEmptyMessage(1);
  }

  void processFix(Location current) {
    if (trendChecker == null) {
      trendChecker = new TrendChecker();
    }

    ProtoMessage request = buildLocationRequest(current);
    addWifiData(request);

    trendChecker.addSample(request);

    int provider = classifyLocation(current);

    // Provider type 1 is only reported together with Wi-Fi scan results.
    if (provider == 1) {
      if (request.getCount(6) == 0) {
        return;
      }
    }

    FriendServiceHelper.wasStationary(this, provider);
    boolean stationary = trendChecker.isStationary(provider);
    FriendServiceHelper.saveStationaryState(this, provider, stationary);

    saveMovingState(current);

    // Sends the step report only when step reporting is enabled, the device is not stationary, and
    // the provider is known; send(true) means GPS.
    if (ReportingIntervals.isEnabledForStep() && !stationary && provider != 0) {
      if (stepReporter == null) {
        stepReporter = new StepReporter(this, wifiManager, this);
      }
      stepReporter.setRequest(request);
      stepReporter.send(provider == 2);
    }
  }

  /**
   * Returns 2 for GPS, 1 for network and 0 for any other provider. These codes key the
   * per-provider stationary flags and fill field 3 of the report.
   */
  int classifyLocation(Location location) {
    String provider = PlatformLocationProvider.getProviderName(location);

    if (PlatformLocationProvider.isGpsProvider(provider)) {
      return 2;

    } else if (PlatformLocationProvider.isNetworkProvider(provider)) {
      return 1;
    }

    return 0;
  }

  boolean hasPendingRequests() {
    return pendingRequests > 0;
  }

  void scheduleBackgroundAlarm() {
    BackgroundFriendService.scheduleAlarm(this);
  }

  /**
   * Each fix reruns startSession and replaces the session that onDestroy later pauses.
   */
  void startSession() {
    session =
      FriendServiceHelper.startSession(this, new FriendServiceCallback(this));
  }

  void startRequestQueue() {
    // The queue's worker sends the update (onDestroy shuts it down again).
    GmmAppState.createServerSession(this).start();
  }

  /**
   * Uses System.currentTimeMillis rather than the AppContext clock, matching shouldForceUpdate.
   */
  void markUpdated() {
    lastUpdateTime = System.currentTimeMillis();

    AppContext.getInstance().getServiceInitializer().initialize();
  }

  void prepareService() {
    GmmAppState.initializeStatics(this);
  }

  boolean isStopping() {
    return stopping;
  }

  /**
   * The limit is 60 s: a fix 59 s after the last update does not reinitialize, but one at 60 s
   * does.
   */
  boolean shouldForceUpdate() {
    return System.currentTimeMillis() - lastUpdateTime >= 60 * 1000;
  }

  Location getLastLocation() {
    return lastLocation;
  }

  void saveReports() {
    ReportLog.saveReports();
  }

  void skipUpload() {
    ReportLog.clearReports();
  }

  boolean isBackgroundDataEnabled() {
    ConnectivityManager manager =
        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    return (manager.getBackgroundDataSetting());
  }
}
