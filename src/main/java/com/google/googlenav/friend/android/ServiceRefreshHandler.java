/*
 * Stops the background service when it is idle, for any message it receives.
 */
package com.google.googlenav.friend.android;

import android.os.Handler;
import android.os.Message;

class ServiceRefreshHandler extends Handler {

  final BackgroundFriendService service;

  ServiceRefreshHandler(BackgroundFriendService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message message) {
    service.stopIfIdle(true);
  }

}
