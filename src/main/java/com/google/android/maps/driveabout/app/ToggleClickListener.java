package com.google.android.maps.driveabout.app;

import android.view.View;

import app.navstate.OverlayState;

/**
 * Toggles the state machine between overlay and normal map mode.
 */
class ToggleClickListener implements View.OnClickListener {
  final UIEventHandler owner;
  
  ToggleClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Asks for the overlay unless it is already the current state, so each click flips between the
    // two.
    owner.setOverlayVisible(owner.stateMachine.getCurrentState() != OverlayState.INSTANCE);
  }
}
