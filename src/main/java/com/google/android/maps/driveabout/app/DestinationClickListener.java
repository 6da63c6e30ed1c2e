package com.google.android.maps.driveabout.app;

import android.view.View;

import app.navstate.RouteOverviewState;

/**
 * Switches the state machine to the route overview state when clicked.
 */
class DestinationClickListener implements View.OnClickListener {
  final UIEventHandler owner;
  
  DestinationClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Always switches to the single overview state instance, whatever view was clicked.
    owner.stateMachine.setState(RouteOverviewState.INSTANCE, false);
  }
}
