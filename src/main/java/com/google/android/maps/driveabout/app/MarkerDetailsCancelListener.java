/*
 * Closes the held MarkerDetailsActivity whenever the dialog this listener is attached to is
 * canceled, so the activity ends along with it.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class MarkerDetailsCancelListener implements DialogInterface.OnCancelListener {
  final MarkerDetailsActivity activity;

  MarkerDetailsCancelListener(MarkerDetailsActivity markerDetailsActivity) {
    this.activity = markerDetailsActivity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }
}
