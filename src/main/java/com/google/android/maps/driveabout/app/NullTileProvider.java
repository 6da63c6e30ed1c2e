package com.google.android.maps.driveabout.app;

import geo.Tile;

/**
 * A TileProvider whose next always returns null.
 */
final class NullTileProvider implements TileProvider {
  @Override
public Tile next() {
    return null;
  }
}
