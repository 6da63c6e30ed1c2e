/*
 * Ends a background service action. It marks the service not busy, runs the base response
 * handling, saves the check time, then lets the service stop if it is idle.
 */
package com.google.googlenav.friend.android;

import R.AppContext;
import app.consent.ActionPacket;
import app.consent.ResponseListener;
import session.SessionController;

class ServiceTaskCallback extends ActionPacket {

  final BackgroundFriendService service;

  ServiceTaskCallback(BackgroundFriendService service,
                      ResponseListener listener,
                      SessionController sender,
                      boolean async) {
    super(listener, sender, async);
    this.service = service;
  }

  @Override
  public void onResponse() {
    // Cleared before stopIfIdle, which runs at the end of this method.
    service.busy = false;
    super.onResponse();
    // The check time is recorded before the service may stop.
    FriendServiceHelper.saveCheckTime(service, 
        AppContext.getInstance().getClock().currentTimeMillis());
    service.stopIfIdle(false);
  }

}
