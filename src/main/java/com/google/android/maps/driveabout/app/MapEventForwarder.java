package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.MapEvent;
import com.google.android.maps.driveabout.vector.MapEventListener;

/**
 * Implements MapEventListener so that it can forward those events to the
 * current state.
 */
class MapEventForwarder implements MapEventListener {
  final UIEventHandler owner;
  
  MapEventForwarder(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onMapEvent(MapEvent event) {
    // The state is looked up on each event, so events go to whichever state is current at that
    // moment.
    owner.stateMachine.getCurrentState().onMapEvent(event);
  }
}
