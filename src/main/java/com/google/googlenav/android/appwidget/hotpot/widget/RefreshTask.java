package com.google.googlenav.android.appwidget.hotpot.widget;

import java.util.TimerTask;

/** Notifies the widget actions when a scheduled refresh is due. */
final class RefreshTask extends TimerTask {

  final WidgetActions actions;

  RefreshTask(WidgetActions actions) {
    this.actions = actions;
  }

  @Override
  public void run() {
    // Called on the Timer's background thread, not the main thread.
    actions.onRefreshTimeout();
  }
}
