/*
 * Dialog button listener that cancels its own dialog, which runs any cancel listener set on that
 * dialog.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class CancelDialogListener2 implements DialogInterface.OnClickListener {
  final RmiController owner;
  CancelDialogListener2(RmiController owner) {
    this.owner = owner;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
