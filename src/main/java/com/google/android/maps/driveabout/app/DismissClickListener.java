/*
 * Dialog button listener that asks the controller to dismiss its question dialog, whichever button
 * was pressed.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class DismissClickListener implements DialogInterface.OnClickListener {
  final RmiController owner;
  DismissClickListener(RmiController owner) {
    this.owner = owner;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.dismissQuestion();
  }
}
