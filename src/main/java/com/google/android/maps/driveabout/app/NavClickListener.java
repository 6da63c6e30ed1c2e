/*
 * A click on any dialog button forwards a click with a null view to the view's cancel listener, if
 * one is set.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class NavClickListener implements DialogInterface.OnClickListener {
  final NavigationView view;
  NavClickListener(NavigationView view) {
    this.view = view;
  }
  public void onClick(DialogInterface dialog, int which) {
    if (view.cancelListener != null) {
      view.cancelListener.onClick(null);
    }
  }
}
