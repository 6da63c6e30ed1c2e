/*
 * Sets the view idle once 5000 ms have passed since its last touch; otherwise it reposts itself
 * for the time that is left.
 */
package com.google.android.maps.driveabout.app;

import android.os.SystemClock;

class IdleCheckRunnable implements Runnable {
  final NavigationView view;
  IdleCheckRunnable(NavigationView view) {
    this.view = view;
  }
  public void run() {
    long waitTime = SystemClock.uptimeMillis() - view.lastTouchTime;
    if (waitTime >= 5000L) {
      view.setIdleState(true);
    } else {
      // Example: last touched 3200 ms ago, so the check runs again after 1800 ms.
      waitTime = 5000L - waitTime;
      view.postDelayed(this, waitTime);
    }
  }
}
