package com.google.android.maps.driveabout.vector;

import geo.Tile;

/**
 * A drawable cached per tile. LayerEntryHandler calls release on it when it is evicted.
 */
public interface RenderableEntry extends Drawable2 {
  Tile getTile();
  void release();
  boolean isLoaded();
  boolean isPending();
  boolean isDrawable();
}
