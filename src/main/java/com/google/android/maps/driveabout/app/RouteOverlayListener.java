/*
 * Passes each layer selection to whichever state the owner's state machine currently holds, as a
 * marker-opened event; the layer argument itself is ignored.
 */
package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.ListenableLayer;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import com.google.android.maps.driveabout.vector.ViewCallback;

class RouteOverlayListener implements ViewCallback {
  final UIEventHandler owner;

  RouteOverlayListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onSelected(ListenableLayer layer, LayerUpdate update) {
    owner.stateMachine.getCurrentState().onMarkerOpened(update);
  }
}
