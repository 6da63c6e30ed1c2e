/*
 * Target of the delayed message from NetworkInitiatedService.startTimeout. Any message releases
 * the service's wake lock and stops the service, whose onDestroy then pauses the session and stops
 * the queue.
 */
package com.google.googlenav.android.networkinitiated;

import android.os.Handler;
import android.os.Message;

/**
 * Releases wake locks and stops self on timeout.
 */
class TimeoutHandler extends Handler {
  
  final NetworkInitiatedService service;

  TimeoutHandler(NetworkInitiatedService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    service.releaseWakeLock();
    service.stopSelf();
  }
}
