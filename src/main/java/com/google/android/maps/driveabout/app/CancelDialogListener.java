package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Dismisses the current question when the user cancels the dialog without
 * making a choice.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {

  final RmiController owner;
  
  CancelDialogListener(RmiController owner) {
    this.owner = owner;
  }
  
  /**
   * Runs when the dialog is cancelled rather than answered, for example with the back key.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    owner.dismissQuestion();
  }
}
