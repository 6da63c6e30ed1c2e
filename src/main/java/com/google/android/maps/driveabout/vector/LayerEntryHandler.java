/*
 * LRU cache from Tile to RenderableEntry that releases each evicted entry; a key or value of any
 * other type fails the casts.
 */
package com.google.android.maps.driveabout.vector;

import app.core.LruCache;

import geo.Tile;

class LayerEntryHandler extends LruCache {
  final BufferSource source;

  LayerEntryHandler(BufferSource source, int capacity) {
    super(capacity);
    this.source = source;
  }

  @Override
  public void onEntryEvicted(Object key, Object value) {
    evict((Tile) key, (RenderableEntry) value);
  }

  public void evict(Tile tile, RenderableEntry entry) {
    entry.release();
  }
}
