package com.google.android.maps.driveabout.app;

import android.view.View;

/**
 * Fires a navigate event to the current state when clicked.
 */
class NavigateClickListener implements View.OnClickListener {
  final UIEventHandler owner;
  
  NavigateClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // The destination is read from the navigation host at click time.
    owner.stateMachine.getCurrentState().navigateTo(
        owner.navigationHost.getCurrentStepObject());
  }
}
