/*
 * Cancel listener that reports any dialog cancel to the route event callback as an update, without
 * using the dialog.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class CancelListener implements DialogInterface.OnCancelListener {
  final RmiController controller;
  final RouteEventListener callback;
  CancelListener(RmiController controller, RouteEventListener callback) {
    this.controller = controller;
    this.callback = callback;
  }
  @Override
  public void onCancel(DialogInterface dialog) {
    callback.onUpdate();
  }
}
