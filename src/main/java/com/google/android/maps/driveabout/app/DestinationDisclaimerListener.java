/*
 * On a disclaimer button click, stores the dialog's show-disclaimer choice as a preference, then
 * installs the result adapter and initializes the activity.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Listener that saves the disclaimer setting and shows the results.
 */
class DestinationDisclaimerListener implements DialogInterface.OnClickListener {

  final DestinationActivity activity;

  DestinationDisclaimerListener(DestinationActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int whichButton) {
    // The preference key is the same one DisclaimerAcceptListener writes, so both dialogs share
    // one setting.
    SettingsActivity.setBooleanPreference(activity, "Show Disclaimer",
        activity.dialogHelper.getShowDisclaimer());

    activity.setListAdapter(activity.resultAdapter);
    activity.initialize();
  }

}
