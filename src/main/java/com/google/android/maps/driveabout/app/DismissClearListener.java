/*
 * On dismiss, clears the controller's progress dialog reference so it no longer holds the closed
 * dialog.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class DismissClearListener implements DialogInterface.OnDismissListener {
  final RmiController controller;
  DismissClearListener(RmiController controller) {
    this.controller = controller;
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    controller.progressDialog = null;
  }
}
