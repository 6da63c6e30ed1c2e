/*
 * Calls finish on the destination activity when its dialog is cancelled, the same behaviour as the
 * other cancel listeners on that activity.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Listener that exits the activity on cancel.
 */
class DestinationDialogCancelListener implements DialogInterface.OnCancelListener {

  final DestinationActivity activity;

  DestinationDialogCancelListener(DestinationActivity activity) {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }

}
