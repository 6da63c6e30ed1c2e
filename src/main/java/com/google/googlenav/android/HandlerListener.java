/*
 * Turns request queue callbacks into messages: results go to one handler and UI events to another,
 * each as a message with what 0 and the event as its object, while progress is ignored.
 */
package com.google.googlenav.android;

import android.os.Handler;
import android.os.Message;

import net.Event;
import net.Listener;

/**
 * Forwards request queue events as messages to handlers.
 */
class HandlerListener implements Listener {
  private Handler resultHandler = new ResultMessageHandler(this);
  private Handler uiEventHandler = new UiMessageHandler(this);

  @Override
  public void onResult(Event event) {
    Message.obtain(resultHandler, 0, event).sendToTarget();
  }

  @Override
  public void onUiEvent(Event event) {
    Message.obtain(uiEventHandler, 0, event).sendToTarget();
  }

  @Override
  public void onProgress(int categoryId, boolean isRefresh, String url) {
    // Nothing here
  }
}
