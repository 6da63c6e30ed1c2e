/*
 * Stops navigation on the navigation activity whenever the dialog it listens to is cancelled
 * rather than answered by a button.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Listener that cancels navigation
 */
class NavigationCancelListener implements DialogInterface.OnCancelListener {

  final NavigationActivity activity;

  NavigationCancelListener(NavigationActivity activity) {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog) {
    activity.stopNavigation();
  }

}
