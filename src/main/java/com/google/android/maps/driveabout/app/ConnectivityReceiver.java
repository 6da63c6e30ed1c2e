/*
 * Receives connectivity broadcasts and passes the result to the service's driver state: a lost
 * connection goes to onConnectivityChanged with false, and any other broadcast goes to
 * onConnectivityRestored.
 */
package com.google.android.maps.driveabout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Broadcast receiver that forwards connectivity changes to the UI controller.
 */
class ConnectivityReceiver extends BroadcastReceiver {

  final NavigationService service;

  ConnectivityReceiver(NavigationService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast without the no-connectivity extra reads as false, so it is handled as a restored
    // connection.
    boolean noConnectivity = intent.getBooleanExtra(
        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false /* defaultValue */);
    if (noConnectivity) {
      service.driverState.onConnectivityChanged(
          false /* connectivity restored */);
    } else {
      service.driverState.onConnectivityRestored();
    }
  }
}
