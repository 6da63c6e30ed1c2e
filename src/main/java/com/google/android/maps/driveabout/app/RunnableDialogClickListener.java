/*
 * Dialog button listener that calls onUpdate on its RouteEventListener for any button; the owner
 * is only stored.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/**
 * Runs an action when a dialog button is clicked.
 */
class RunnableDialogClickListener implements DialogInterface.OnClickListener {

  final RmiController owner;
  final RouteEventListener action;
  
  RunnableDialogClickListener(RmiController owner, RouteEventListener action) {
    this.owner = owner;
    this.action = action;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    action.onUpdate();
  }
}
