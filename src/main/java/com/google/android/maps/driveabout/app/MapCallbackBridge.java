package com.google.android.maps.driveabout.app;

import geo.Tile;

/* package */ class MapCallbackBridge implements com.google.android.maps.driveabout.vector.TileCallback {
  final RouteLabelOverlay owner;
  MapCallbackBridge(RouteLabelOverlay owner) {
    this.owner = owner;
  }
  @Override
  public void process(Tile tile, com.google.android.maps.driveabout.vector.RenderableEntry layer) {
    // Any processed tile clears the owner's layer manager; the cast picks the LayerManager
    // overload.
    owner.setLayerManager((LayerManager) null);
  }
}
