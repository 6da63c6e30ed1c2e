package com.google.android.maps.driveabout.app;

class OverlayEventListener implements com.google.android.maps.driveabout.vector.ViewCallback {
  final UIEventHandler panel;
  OverlayEventListener (UIEventHandler panel){
    this.panel = panel;
  }
  @Override
  public void onSelected(com.google.android.maps.driveabout.vector.ListenableLayer layer,
      com.google.android.maps.driveabout.vector.LayerUpdate selection) {
    // Only the selection is forwarded to the current state as a selected marker; the layer is
    // ignored.
    panel.stateMachine.getCurrentState().onMarkerSelected(selection);
  }
}
