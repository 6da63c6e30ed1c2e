package com.google.android.maps.driveabout.vector;

import tiles.TileStore;

/**
 * Drops a buffer source's entries when its tile store's tiles all changed, so they are asked for
 * again.
 */
class LayerHostListener implements TileStore.Listener {
  final BufferSource source;

  LayerHostListener(BufferSource source) {
    this.source = source;
  }

  @Override
  public void onStoreChanged(TileStore store) {
    source.clear();
  }
}
