/*
 * Dialog button listener that closes the controller's countdown and then reports an update to the
 * navigation state listener, the same steps DelegatingCallback runs on finish.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class PositiveClickListener implements DialogInterface.OnClickListener {
  final RmiController controller;
  final NavigationStateListener callback;
  PositiveClickListener(RmiController controller, NavigationStateListener callback) {
    this.controller = controller;
    this.callback = callback;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.dismissCountdown();
    callback.onUpdate();
  }
}
