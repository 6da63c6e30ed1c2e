package com.google.googlenav.ui.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Helper Receiver class that requests a ButtonWindow update on broadcasts */
class ButtonWindowReceiver extends BroadcastReceiver {
  final ButtonWindow owner;
  ButtonWindowReceiver(ButtonWindow owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context c, Intent i) {
    // Broadcasts that arrive while the window is hidden are ignored.
    if (owner.shown) {
      // Cancel pending update requests.
      owner.handler.removeMessages(2);
      // Removing first collapses a burst of broadcasts into a single remeasure.
      owner.handler.sendEmptyMessage(2);
    }
  }
}
