package com.google.android.maps.driveabout.vector;

import geo.Tile;

/**
 * A drawable cached per tile. LayerEntryHandler calls release on it when it is evicted.
 */
public interface RenderableEntry extends Drawable2 {
  Tile getTile();
  void release();
  /** True when the entry is due for refreshing: it is kept and its tile asked for again. */
  boolean isComplete();
  /** True when the entry has expired and must not be drawn any longer. */
  boolean isStale();
  /** True while the entry animates, so more frames are wanted. */
  boolean isFading();
}
