/*
 * Drives LocationFriendService's shutdown with three message codes. Code 0 marks one finished
 * request and, once none remain, acts like 1. Code 1 clears the count, releases the wake lock and
 * posts 2 after ten seconds. Code 2 starts ShutdownTask once, removing any queued 1.
 */
package com.google.googlenav.friend.android;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

  final LocationFriendService service;

  LocationHandler(LocationFriendService service) {
    this.service = service;
  }

  private void resetPending() {
    service.pendingRequests = 0;

    service.releaseWakeLock();
    sendEmptyMessageDelayed(2, 10 * 1000);
  }

  private void beginShutdown() {
    if (!service.isStopping()) {

      service.stopping = true;

      service.handler.removeMessages(1);

      new ShutdownTask(service).execute((Void) null);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {

      service.pendingRequests--;
      if (service.pendingRequests <= 0) {
        resetPending();
      }
    } else if (1 == msg.what) {
      resetPending();
    } else if (2 == msg.what) {
      beginShutdown();
    }
  }
}
