/*
 * Turns a dialog button click into a call on an OnCancelListener, so the button takes the same
 * path as cancelling the dialog. The which index is ignored and the owner is only stored.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Forwards a dialog button click to a cancel listener.
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {

  final RmiController owner;
  final DialogInterface.OnCancelListener listener;
  
  CancelDialogClickListener(RmiController owner, DialogInterface.OnCancelListener listener) {
    this.owner = owner;
    this.listener = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    listener.onCancel(dialog);
  }
}
