package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Utility class that just finishes the activity it's given.
 */
class FinishOnCancelListener implements DialogInterface.OnCancelListener {
  final DestinationActivity activity;
  FinishOnCancelListener(DestinationActivity activity) {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialog) {
    // Cancelling the dialog, by the back key or an outside tap, finishes the whole activity.
    activity.finish();
  }
}
