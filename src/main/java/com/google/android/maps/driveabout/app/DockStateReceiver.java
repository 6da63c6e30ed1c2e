/*
 * Answers two broadcasts: a dock event whose DOCK_STATE extra is 2, and entering car mode. Each
 * sets the ordered broadcast's result code to 0. Any other action or dock state leaves the result
 * untouched, and a missing extra reads as -1.
 */
package com.google.android.maps.driveabout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DockStateReceiver extends BroadcastReceiver {
  final DockStateMonitor host;

  DockStateReceiver(DockStateMonitor monitor) {
    this.host = monitor;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("android.intent.action.DOCK_EVENT".equals(action)) {
      int dockState = intent.getIntExtra("android.intent.extra.DOCK_STATE", -1);
      if (dockState == 2) {
        setResultCode(0);
      }
    } else if ("android.app.action.ENTER_CAR_MODE".equals(action)) {
      setResultCode(0);
    }
  }
}
