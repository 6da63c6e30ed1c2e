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
  public void run() {
    // Busy is cleared before the packet runs, so the stop check at the end sees the service as not
    // busy.
    service.busy = false;
    super.run();
    // The session time is recorded before the service may stop.
    FriendServiceHelper.startSession(service, 
        AppContext.getInstance().getClock().currentTimeMillis());
    service.stopIfIdle(false);
  }

}
