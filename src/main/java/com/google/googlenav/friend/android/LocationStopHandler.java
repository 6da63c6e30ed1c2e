/*
 * A Handler that ends a location request once a message arrives. Either message kind unregisters
 * the listener, clears the requester's wake-lock flag and tells its updates listener. Kind 1 also
 * clears fixReceived and the scan state's completion flag.
 */
package com.google.googlenav.friend.android;

import android.os.Handler;
import android.os.Message;

class LocationStopHandler extends Handler {

  final FriendLocationListener listener;

  final LocationRequester requester;

  final WifiScanState scanState;

  LocationStopHandler(FriendLocationListener listener,
                      LocationRequester requester, WifiScanState scanState) {
    this.listener = listener;
    this.requester = requester;
    this.scanState = scanState;
  }

  @Override
  public void handleMessage(Message message) {
    // Drop any other queued messages of both kinds.
    removeMessages(1);
    removeMessages(2);
    if (1 == message.what) {
      listener.requester.fixReceived = false;
      if (scanState != null) {
        if (scanState.complete) {
          scanState.complete = false;
        }
      }
    }
    // Uses the requester reached through the listener, not the requester field.
    listener.requester.locationManager.removeUpdates(listener);
    listener.requester.holdsWakeLock = false;
    listener.requester.updatesListener.onUpdatesRemoved();
  }

}
