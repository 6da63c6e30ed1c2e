package com.google.android.maps.driveabout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Listens for power state changes and updates the navigation service with
 * whether the device is plugged in.
 */
class PowerStateReceiver extends BroadcastReceiver {

  final NavigationService service;
  
  PowerStateReceiver(NavigationService s) {
    service = s;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // EXTRA_PLUGGED is 0 on battery and nonzero for any charger type, so every power source counts
    // as connected.
    boolean chargerConnected = 
        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    // The field is set before updateNavigationState is called.
    service.isFeatureTest = chargerConnected;
    service.updateNavigationState();
  }
}
