/*
 * Finishes the owning destination activity whenever the dialog it listens to is cancelled, so
 * cancelling that dialog leaves the screen.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Listener that exits the activity.
 */
class DestinationCancelListener implements DialogInterface.OnCancelListener {

  final DestinationActivity activity;

  DestinationCancelListener(DestinationActivity activity) {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }

}
