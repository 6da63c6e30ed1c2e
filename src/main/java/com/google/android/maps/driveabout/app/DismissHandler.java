/*
 * On dismiss, saves the mail preference when the mail checkbox exists, then clears the
 * controller's recording dialog and levels view references.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class DismissHandler implements DialogInterface.OnDismissListener {
  final RmiController owner;
  DismissHandler(RmiController owner) {
    this.owner = owner;
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    if (owner.mailCheckBox != null) {
      owner.saveRmiMailPref();
    }
    
    owner.recordingDialog = null;
    owner.levelsView = null;
  }
}
