/*
 * Dialog click listener that stops navigation for any button pressed, since the button index is
 * never checked.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Listener that confirms the exit.
 */
class NavigationClickListener implements DialogInterface.OnClickListener {

  final NavigationActivity activity;

  NavigationClickListener(NavigationActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int item) {
    activity.stopNavigation();
  }
}
