/*
 * Dialog button listener that closes the controller's countdown and then tells the navigation
 * state listener to stop; PositiveClickListener runs the same steps but calls onUpdate instead.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class NegativeClickListener implements DialogInterface.OnClickListener {
  final RmiController controller;
  final NavigationStateListener callback;
  NegativeClickListener(RmiController controller, NavigationStateListener callback) {
    this.controller = controller;
    this.callback = callback;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.dismissCountdown();
    callback.onStop();
  }
}
