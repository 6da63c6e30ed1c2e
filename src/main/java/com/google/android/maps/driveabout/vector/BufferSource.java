package com.google.android.maps.driveabout.vector;

import app.core.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Fetches RenderableEntry objects for a given tile.
 *
 */
public class BufferSource {
  private final LruCache cache;
  private final HashSet pending;
  private final LinkedList listeners;
  private tiles.TileStore store;
  /** While false the source asks for no tiles; what it holds is still handed out. */
  private boolean active = true;

  /**
   * Sentinel cached for tiles that came back with code 2, so fetch returns null for them without
   * asking again.
   */
  private static final RenderableEntry EMPTY = new SearchRequestBuilder();

  public BufferSource(String name) {
    this(name, 64);
  }

  public BufferSource(String name, int size) {
    this.cache = new LayerEntryHandler(this, size);
    this.pending = new HashSet();
    this.listeners = new LinkedList();

    if (tiles.TileStoreRegistry.contains(name)) {
      this.store = tiles.TileStoreRegistry.get(name);
      this.store.register(new LayerHostListener(this));
    }
  }

  final void onResult(geo.Tile tile, int code, geometry.TileResult result) {
    RenderableEntry entry = null;
    // An entry is built only for code 0 results that are route or bitmap results.
    if (code == 0) {
      if (result instanceof geometry.VectorTile) {
        entry = RouteOverlay.create(result);
      } else if (result instanceof geometry.BitmapResult) {
        entry = Item.create(result);
      }
    }

    synchronized (this) {
      // Pending is cleared on every result, so a tile that got nothing may be requested again by a
      // later fetch.
      pending.remove(tile);

      if (entry != null) {
        cache.put(tile, entry);
        notifyListeners(tile, entry);
      } else if (code == 2) {
        cache.put(tile, EMPTY);
      }
    }
  }

  private void notifyListeners(geo.Tile tile, RenderableEntry item) {
    synchronized (listeners) {
      if (listeners.size() == 1) {
        TileCallback callback = (TileCallback) listeners.get(0);
        callback.process(tile, item);
      } else {
        // Iterates over a copy, so a callback that adds a listener does not disturb the loop.
        ArrayList<TileCallback> set = new ArrayList<TileCallback>(listeners.size());
        set.addAll(listeners);
        for (int i = 0; i < set.size(); i++) {
          set.get(i).process(tile, item);
        }
      }
    }
  }

  /** Whether the source asks its store for the tiles it lacks, as while its layer shows. */
  public synchronized void setActive(boolean active) {
    this.active = active;
  }

  private void requestTile(geo.Tile tile) {
    if (store != null && active) {
      store.request(tile, new ResultForwarder(this));
    }
  }

  public synchronized RenderableEntry fetch(geo.Tile tile) {
    RenderableEntry result = (RenderableEntry) cache.get(tile);
    if (result == EMPTY) {
      return null;
    }

    // Incomplete entries are returned without a new request. A complete but stale entry is
    // dropped, so null is returned and the tile is requested again.
    if (result != null) {
      if (!result.isComplete()) {
        return result;
      }

      if (result.isStale()) {
        result = null;
      }
    }

    // The pending set keeps at most one outstanding request per tile.
    if (active && !pending.contains(tile)) {
      pending.add(tile);
      requestTile(tile);
    }

    return result;
  }

  /**
   * The entry of a label key's layer tile, as fetch gives it: the store answers a layer tile by
   * its map tile.
   */
  public RenderableEntry lookup(protocol.LabelKey key) {
    return fetch(key.getTile().getTile());
  }

  /**
   * Drops the entries whose time is up and asks again for their tiles (while the source is
   * active), so a tile with a time window is brought up to date without waiting for a fetch.
   */
  public synchronized void refresh() {
    Collection<RenderableEntry> entries = cache.values();
    for (RenderableEntry entry : entries) {
      if (entry != EMPTY && entry.isStale()) {
        geo.Tile tile = entry.getTile();
        cache.remove(tile);
        if (active && !pending.contains(tile)) {
          pending.add(tile);
          requestTile(tile);
        }
      }
    }
  }

  public synchronized void clear() {
    cache.evictAll();
  }

  public void addListener(TileCallback callback) {
    synchronized (listeners) {
      // We don't allow duplicates.
      listeners.remove(callback);
      listeners.add(callback);
    }
  }

  public synchronized void trim(boolean onLowMemory) {
    if (onLowMemory) {
      clear();
    } else {
      // Trim to half the size, but no less than 4.
      cache.trimToSize(Math.max(cache.size() / 2, 4));
    }
  }

  public synchronized RenderableEntry peek(geo.Tile tile) {
    RenderableEntry entry = (RenderableEntry) cache.get(tile);
    // Unlike fetch, peek never starts a request.
    return entry == EMPTY || entry == null || entry.isStale() ? null : entry;
  }

  public synchronized void release() {
    Collection<RenderableEntry> entries = cache.values();
    for (RenderableEntry entry : entries) {
      entry.release();
    }
  }

  /** Tells the callback of each tile entry built from now on. */
  public void setCallback(TileCallback callback) {
    addListener(callback);
  }
}
