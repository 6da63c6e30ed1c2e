/*
 * When the disclaimer is accepted, saves the show-disclaimer choice, clears the shown flag and
 * restarts loading with the activity's intent.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * Listener that sets appropriate state on being clicked on the disclaimer.
 */
class DisclaimerAcceptListener implements DialogInterface.OnClickListener {

  final NavigationActivity activity;
  final long startTime;

  DisclaimerAcceptListener(NavigationActivity activity, long startTime) {
    this.activity = activity;
    this.startTime = startTime;
  }

  public void onClick(DialogInterface dialog, int item) {
    // Time spent on the dialog is added to the static start time, pushing it forward; shown at
    // 1000 and clicked at 4000, it grows by 3000.
    long duration = SystemClock.elapsedRealtime() - startTime;
    NavigationActivity.startTime += duration;

    SettingsActivity.setBooleanPreference(activity, "Show Disclaimer",
        activity.dialogController.getShowDisclaimer());

    activity.disclaimerShown = false;
    activity.showLoading(activity.getIntent());
  }
}
