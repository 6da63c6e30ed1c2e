package com.google.android.maps.driveabout.app;

import geo.Tile;

/* package */ class MapCallbackBridge implements com.google.android.maps.driveabout.vector.TileCallback {
  final RouteLabelOverlay owner;
  MapCallbackBridge(RouteLabelOverlay owner) {
    this.owner = owner;
  }
  @Override
  public void process(Tile tile, com.google.android.maps.driveabout.vector.RenderableEntry layer) {
    // Any processed tile marks the owner's labels for a rebuild, as a layer change does; the cast
    // picks the LayerManager overload.
    owner.accept((LayerManager) null);
  }
}
