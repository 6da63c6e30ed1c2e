package com.google.googlenav.android;

import android.os.Handler;
import android.os.Message;

import net.Event;

/**
 * Dispatches the result part of events posted to this handler.
 */
class ResultMessageHandler extends Handler {
  private final HandlerListener owner;

  ResultMessageHandler(HandlerListener owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // msg.obj must hold an Event, or the cast throws. Only the result part is dispatched here.
    Event event = (Event) msg.obj;
    event.dispatchResult();
  }
}
