package com.google.android.maps.driveabout.app;

import geo.Tile;

/**
 * A TileCursor whose next always returns null.
 */
final class NullTileProvider implements TileCursor {
  @Override
public Tile next() {
    return null;
  }
}
