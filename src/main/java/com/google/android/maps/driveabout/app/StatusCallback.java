/*
 * Reports each tile load to the prefetcher as message 6, with argument 0 when data arrived and 1
 * when the data was null.
 */
package com.google.android.maps.driveabout.app;

import events.TileListener;
import geo.Tile;
import geo.TileData;

/**
 * Reports finished tile loads to the prefetcher.
 */
class StatusCallback implements TileListener {
  final TilePrefetcher target;

  StatusCallback(TilePrefetcher target) {
    this.target = target;
  }

  @Override
  public void onTileLoaded(Tile tile, int type, TileData data) {
    boolean success = data != null;
    target.sendMessage(6, success ? 0 : 1, null);
  }
}
