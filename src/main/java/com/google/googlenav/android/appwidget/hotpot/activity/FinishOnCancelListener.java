/*
 * Ends the owning activity when its dialog is cancelled, so cancelling the list also closes the
 * screen behind it.
 */
package com.google.googlenav.android.appwidget.hotpot.activity;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
  final ResolvePlaceActivity activity;

  FinishOnCancelListener(ResolvePlaceActivity activity) {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }
}
