/*
 * Routes every click on the attached view to the dialog's applyAndDismiss, whichever view was
 * clicked.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
  final RouteOptionsDialog dialog;
  ButtonClickListener(RouteOptionsDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View v) {
    dialog.applyAndDismiss();
  }
}
