/*
 * Relays state listener callbacks to the owning handler: cancel toggles the overlay, while
 * selection, enabled and visibility changes go to the owner's layer, voice and overlay setters.
 */
package com.google.android.maps.driveabout.app;

class NavigationListenerAdapter implements StateListener {
  final UIEventHandler owner;

  NavigationListenerAdapter(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onCancel() {
    owner.toggleOverlay();
  }

  @Override
  public void onItemSelected(LayerItem item) {
    owner.onLayerSelected(item);
  }

  @Override
  public void onEnabledChanged(boolean enabled) {
    owner.setVoiceEnabled(enabled);
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    owner.setOverlayVisible(visible);
  }
}
