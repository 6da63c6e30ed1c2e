package com.google.googlenav.android;

import android.os.Handler;
import android.os.Message;

import net.Event;

/**
 * Dispatches the UI part of events posted to this handler.
 */
class UiMessageHandler extends Handler {
  private final HandlerListener owner;

  UiMessageHandler(HandlerListener owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // msg.obj must hold an Event, or the cast throws. Only the UI part is dispatched.
    Event event = (Event) msg.obj;
    event.dispatchUi();
  }
}
