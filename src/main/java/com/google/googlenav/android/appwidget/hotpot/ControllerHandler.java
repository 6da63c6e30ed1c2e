/*
 * Runs on the service's polling looper and routes messages by their what code: 1 hands the request
 * type and data map to the controller, 2 starts a widget update, and 3 clears the pending count
 * and wake lock.
 */
package com.google.googlenav.android.appwidget.hotpot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * Handler for widget refresh events.
 */
final class ControllerHandler extends Handler {

  final HotpotService service;

  public ControllerHandler(HotpotService service, Looper pollingLooper) {
    super(pollingLooper);
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      service.controller.dispatch(msg.arg1, (Map) msg.obj);
    } else if (msg.what == 2) {
      service.actions.onRefreshTimeout();
    } else if (msg.what == 3) {
      service.resetPending();
    }

    if (!service.hasPending()) {
    }
  }
}
