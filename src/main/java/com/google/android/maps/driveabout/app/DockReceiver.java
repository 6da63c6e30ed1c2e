package com.google.android.maps.driveabout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dock events while the navigation service runs. Docking changes the ui mode, so the service
 * re-reads its orientation; a car dock (state 2) also clears the ordered broadcast's result, as
 * {@link DockStateReceiver} does, so the car home screen does not take over from navigation.
 */
class DockReceiver extends BroadcastReceiver {
  final NavigationService service;

  DockReceiver(NavigationService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!"android.intent.action.DOCK_EVENT".equals(intent.getAction())) {
      return;
    }
    if (intent.getIntExtra("android.intent.extra.DOCK_STATE", -1) == 2 && isOrderedBroadcast()) {
      setResultCode(0);
    }
    service.updateOrientation();
  }
}
