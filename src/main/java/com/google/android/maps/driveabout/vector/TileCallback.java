/*
 * Callback receiving a Tile together with its RenderableEntry through process.
 */
package com.google.android.maps.driveabout.vector;

import geo.Tile;

public interface TileCallback {
  void process(Tile tile, RenderableEntry renderables);
}
