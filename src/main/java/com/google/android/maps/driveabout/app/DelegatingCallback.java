/*
 * Finishable that, on finish, closes the controller's countdown and then reports an update to the
 * navigation state listener.
 */
package com.google.android.maps.driveabout.app;

/* package */ class DelegatingCallback implements Finishable {
  final RmiController controller;
  final NavigationStateListener callback;
  DelegatingCallback(RmiController controller, NavigationStateListener callback) {
    this.controller = controller;
    this.callback = callback;
  }
  @Override
  public void finish() {
    controller.dismissCountdown();
    callback.onUpdate();
  }
}
