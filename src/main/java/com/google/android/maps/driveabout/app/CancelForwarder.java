/*
 * Dialog button listener that turns a button click into a cancel by passing the clicked dialog to
 * the stored cancel listener.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class CancelForwarder implements DialogInterface.OnClickListener {
  final RmiController controller;
  final DialogInterface.OnCancelListener cancelListener;
  CancelForwarder(RmiController controller, DialogInterface.OnCancelListener listener) {
    this.controller = controller;
    this.cancelListener = listener;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog itself is not cancelled or dismissed here; only the listener runs.
    cancelListener.onCancel(dialog);
  }
}
