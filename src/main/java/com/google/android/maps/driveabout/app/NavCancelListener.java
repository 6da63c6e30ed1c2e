/*
 * On dialog cancel, forwards a click with a null view to the view's cancel listener, if one is
 * set.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class NavCancelListener implements DialogInterface.OnCancelListener {
  final NavigationView view;
  NavCancelListener(NavigationView view) {
    this.view = view;
  }
  public void onCancel(DialogInterface dlg) {
    if (view.cancelListener != null) {
      view.cancelListener.onClick(null);
    }
  }
}
