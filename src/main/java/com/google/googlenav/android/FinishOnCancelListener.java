package com.google.googlenav.android;

import android.content.DialogInterface;

/**
 * Listener for a user cancelling a dialog.  Just finishes the related
 * Activity.
 */
class FinishOnCancelListener
    implements DialogInterface.OnCancelListener {
  private final AndroidState owner;

  FinishOnCancelListener(AndroidState owner) {
    this.owner = owner;
  }

  /**
   * Cancelling the dialog in any way, including with the back key, ends the maps activity.
   */
  @Override
  public void onCancel(DialogInterface dialogInterface) {
    this.owner.mapsActivity.finish();
  }
}
