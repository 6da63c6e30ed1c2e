package com.google.googlenav.friend.android;

import android.os.Handler;
import android.os.Message;

class LocationStopHandler extends Handler {

  final FriendLocationListener listener;

  final LocationRequester service;

  final WifiScanState state;

  LocationStopHandler(FriendLocationListener listener,
                      LocationRequester service, WifiScanState state) {
    this.listener = listener;
    this.service = service;
    this.state = state;
  }

  /**
   * Removing both kinds of queued messages means only the first one to arrive runs this cleanup.
   */
  @Override
  public void handleMessage(Message message) {
    // Drop any other queued messages of both kinds.
    removeMessages(1);
    removeMessages(2);
    if (1 == message.what) {
      listener.service.pendingRequests = false;
      if (state != null) {
        if (state.complete) {
          state.complete = false;
        }
      }
    }
    // The listener is removed, the wake lock flag is cleared and the sink is notified on every
    // path.
    listener.service.uploader.removeUpdates(listener);
    listener.service.wakeLock = false;
    listener.service.dataSink.onUpdatesRemoved();
  }

}
