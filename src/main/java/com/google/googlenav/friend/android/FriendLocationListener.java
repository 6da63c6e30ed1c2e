package com.google.googlenav.friend.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.consent.ReportingIntervals;

/**
 * A simple {@link LocationListener} that passes changes to a
 * {@link LocationStopHandler}, which removes the listener.
 */
class FriendLocationListener implements LocationListener {

  /**
   * The requester waiting for a location update.
   */
  final LocationRequester requester;

  /**
   * Removes the update listener.
   */
  final Handler timeoutHandler;

  /**
   * Optional state marked when a location update arrives.
   */
  final WifiScanState scanState;

  public FriendLocationListener(LocationRequester requester, 
      WifiScanState scanState) {
    this.requester = requester;
    this.scanState = scanState;
    // The handler binds to the Looper of the constructing thread, so this constructor must run on
    // a thread that has one.
    this.timeoutHandler = new LocationStopHandler(this, requester, scanState);
  }

  @Override
  public void onLocationChanged(Location location) {
    // Marked before the stop message is sent, because message 2 does not clear this flag.
    requester.fixReceived = true;
    if (scanState != null) {
      scanState.complete = true;
    }
    // getSpeed is in meters per second, so the step limit is compared in that unit.
    if (location.getSpeed() > ReportingIntervals.getStepLimit()) {
      requester.aboveStepLimit = true;
    }
    Message m = Message.obtain();
    // What value 2 removes the listener but keeps fixReceived set. Value 1 also clears it and
    // the scan state.
    m.what = 2;
    m.obj = this;
    timeoutHandler.sendMessage(m);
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
