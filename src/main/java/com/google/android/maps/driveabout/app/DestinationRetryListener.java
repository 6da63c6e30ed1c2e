/*
 * Dialog click listener that, for any button, hands off to the destination activity's
 * openMapsActivity; the button index is ignored.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Listener that opens the maps activity.
 */
class DestinationRetryListener implements DialogInterface.OnClickListener {

  final DestinationActivity activity;

  DestinationRetryListener(DestinationActivity activity) {
      this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.openMapsActivity();
  }
}
