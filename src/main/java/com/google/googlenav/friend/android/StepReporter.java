package com.google.googlenav.friend.android;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import app.consent.LocationUpdateRequest;
import app.consent.ReportingIntervals;
import app.directions.NavSettings;

import geo.E6Point;

import net.RequestQueue;

import proto.ProtoMessage;

import java.util.List;

/**
 * The step report LocationFriendService sends while the device is moving: it asks one provider
 * (GPS, or network with a fresh Wi-Fi scan) for one more fix, and when that fix is faster than the
 * step limit it sends the last report (a LOCATION_REPORT message) to the server as the extras of
 * a location update. The tracking callback holds the service from the request until the listener
 * is removed.
 */
class StepReporter extends LocationRequester implements LocationRequester.UpdatesListener {

  /**
   * How long to wait for the fix before the listener is removed: 30 s, within the service's one
   * minute wake lock.
   */
  static final long FIX_TIMEOUT_MILLIS = 30 * 1000;

  private final WifiManager wifiManager;

  private final TrackingCallback callback;

  /**
   * The report to send; set before each send.
   */
  private ProtoMessage request;

  /**
   * The Wi-Fi state of the running request; null for a GPS request.
   */
  private WifiScanState scanState;

  /**
   * The listener of the running request; null when none runs.
   */
  private volatile FriendLocationListener listener;

  StepReporter(Context context, WifiManager wifiManager, TrackingCallback callback) {
    this.wifiManager = wifiManager;
    this.callback = callback;
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    this.updatesListener = this;
  }

  void setRequest(ProtoMessage request) {
    this.request = request;
  }

  /**
   * Asks the GPS provider (gps) or the network provider for one fix. Does nothing while an earlier
   * request still waits or when the provider is off. The listener must be made on a thread with a
   * Looper, as the service's main thread is.
   */
  void send(boolean gps) {
    String provider = gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    if (holdsWakeLock || !locationManager.isProviderEnabled(provider)) {
      return;
    }

    fixReceived = false;
    aboveStepLimit = false;
    scanState = null;
    if (!gps) {
      scanState = new WifiScanState();
      wifiManager.startScan();
    }

    listener = new FriendLocationListener(this, scanState);
    holdsWakeLock = true;
    callback.onStarted();
    locationManager.requestLocationUpdates(provider, 0, 0f, listener);
    listener.timeoutHandler.sendMessageDelayed(
        listener.timeoutHandler.obtainMessage(1, listener), FIX_TIMEOUT_MILLIS);
  }

  /**
   * Called once the listener is gone. A fix above the step limit sends the report, with the
   * BSSIDs of the finished scan when the request was a network one; then the service is let go.
   */
  @Override
  public void onUpdatesRemoved() {
    listener = null;
    if (fixReceived && aboveStepLimit && request != null) {
      if (scanState != null && scanState.complete) {
        scanState.scanResults = wifiManager.getScanResults();
        addScanResults(scanState.scanResults);
      }
      sendReport(request);
    }
    callback.onStopped();
  }

  /**
   * Removes a listener still waiting, with its timeout, and sends nothing. ShutdownTask calls it
   * from a worker thread as the service stops.
   */
  void shutdown() {
    FriendLocationListener waiting = listener;
    if (waiting != null) {
      waiting.timeoutHandler.removeMessages(1);
      waiting.timeoutHandler.removeMessages(2);
      locationManager.removeUpdates(waiting);
      listener = null;
      holdsWakeLock = false;
    }
  }

  /**
   * Replaces the report's BSSIDs (field 6) by those of the scan; an empty scan keeps them.
   */
  private void addScanResults(List scanResults) {
    if (scanResults == null || scanResults.isEmpty()) {
      return;
    }
    request.truncate(6, 0);
    for (int i = 0; i < scanResults.size(); i++) {
      request.addString(6, ((ScanResult) scanResults.get(i)).BSSID);
    }
  }

  /**
   * Queues the report as the extras of a location update at its own point (fields 1 and 2),
   * accuracy (field 4) and time (field 5), with the moving interval as its age.
   */
  private void sendReport(ProtoMessage report) {
    E6Point point = new E6Point(report.getInt(1), report.getInt(2));
    LocationUpdateRequest update = new LocationUpdateRequest(point, "", report.getInt(4),
        report, false, true, false, ReportingIntervals.computeInterval(true, false),
        NavSettings.getInstance().getDefaultVersionCode(), null, null, null, true,
        report.getLong(5));
    RequestQueue.getInstance().addRequest(update);
  }
}
