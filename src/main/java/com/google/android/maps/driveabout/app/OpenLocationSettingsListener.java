/*
 * Dialog click listener that, for any button, builds an intent for the system location source
 * settings screen and hands it to the activity's launchIntent.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
  final DestinationActivity activity;

  OpenLocationSettingsListener(DestinationActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens the system location settings.
   */
  public void onClick(DialogInterface dialog, int which) {
    Intent launchIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    activity.launchIntent(launchIntent);
  }
}
