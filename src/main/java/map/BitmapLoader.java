package map;

import brut.gmm.TileStore;
import graphics.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import layers.Overlay;
import net.RequestQueue;
import tiles.TileDataRequest;

/**
 * The map view's cache of 2D tiles (MapView.getTileCache). Each frame the view asks it for the
 * tiles of its grid (request); a tile not loaded yet is queued, nearest to the view's centre and
 * most urgent first, and loaded by a worker once the frame calls startLoading: from the tile
 * store, or else from the server through the process's request queue. Tiles the frames stop asking for go first when the held tile bytes pass the
 * limit. The cache listeners the view holds are told when a tile arrived, and what they hold for
 * a tile is drawn over it (getLayers); the tile layers draw their items into a loaded tile as it
 * is asked for (request).
 */
public class BitmapLoader implements StyleSource {
  /** A held tile and what orders its load and its eviction. */
  private static final class Entry {
    final TileRequest tile;
    int distance;
    int priority;
    long lastFrame;
    /** Set by setRefreshing: the tile is loaded again at its next request. */
    boolean stale;

    Entry(TileRequest tile) {
      this.tile = tile;
    }
  }

  private final Hashtable entries = new Hashtable();
  private final Vector queue = new Vector();
  private final Vector overlays = new Vector();
  private final Vector tileLayers = new Vector();
  private final Vector cacheListeners = new Vector();
  /** Bytes of tile data held at most, past the tiles of the current frame. */
  private final int tileLimit;
  private final String name;
  private long frame;
  private boolean paused;
  private Thread worker;

  /**
   * @param tileLimit the bytes of tile data held at most
   * @param workers the number of loading threads the caller asks for; this loader loads on one
   * @param idleInterval not used by this loader
   * @param logLevel not used by this loader
   * @param name the name of the loader's thread
   */
  public BitmapLoader(int tileLimit, int workers, int idleInterval, int logLevel, String name) {
    this.tileLimit = tileLimit;
    this.name = name;
  }

  /**
   * The tile for the key, held from now on. When it is not loaded (or was marked stale) and
   * scheduleLoad is set, it is queued for loading with the given distance and priority.
   */
  public synchronized TileRequest request(TileKey key, int distance, boolean scheduleLoad,
      int priority, long seed) {
    Entry entry = (Entry) entries.get(key);
    if (entry == null) {
      entry = new Entry(new TileRequest(key, null));
      entries.put(key, entry);
    }
    entry.lastFrame = frame;
    entry.distance = distance;
    entry.priority = priority;
    if (scheduleLoad && (!entry.tile.isLoaded() || entry.stale) && !entry.tile.isQueued()) {
      entry.tile.setQueued(true);
      queue.addElement(entry);
    }
    // The tile layers draw their items over the loaded tile (the map's traffic: TileRenderer).
    for (int i = 0; i < tileLayers.size() && entry.tile.isLoaded(); i++) {
      ((MapLayerSource) tileLayers.elementAt(i)).process(entry.tile, false);
    }
    return entry.tile;
  }

  /**
   * The tile held for the key, or a new one not held when there is none; scheduleLoad holds and
   * queues it as request does. With highRes a tile that is not held is looked for in the tile
   * store, and marked cached when it is there.
   */
  public synchronized TileRequest lookup(TileKey key, int distance, boolean scheduleLoad,
      boolean highRes) {
    Entry entry = (Entry) entries.get(key);
    if (entry != null || scheduleLoad) {
      return request(key, distance, scheduleLoad, 1, 0);
    }
    TileRequest tile = new TileRequest(key, null);
    if (highRes && TileStore.preTileDataRequest(tile)) {
      tile.setCached(true);
    }
    return tile;
  }

  /** The cache listeners as of now, to be called outside the lock. */
  private synchronized CacheListener[] listenerSnapshot() {
    CacheListener[] listeners = new CacheListener[cacheListeners.size()];
    cacheListeners.copyInto(listeners);
    return listeners;
  }

  /** The images the cache listeners hold for the tile, to be drawn over it. */
  public Vector getLayers(TileKey key, boolean scheduleLoad) {
    Vector images = new Vector();
    CacheListener[] listeners = listenerSnapshot();
    for (int i = 0; i < listeners.length; i++) {
      NodeCache result = listeners[i].get(key);
      if (result != null && result.hasData()) {
        Image image = result.getData();
        if (image != null) {
          images.addElement(image);
        }
      }
    }
    return images;
  }

  /** The number of held tiles that are loaded. */
  public synchronized int getLoadedCount() {
    int count = 0;
    for (Enumeration e = entries.elements(); e.hasMoreElements();) {
      if (((Entry) e.nextElement()).tile.isLoaded()) {
        count++;
      }
    }
    return count;
  }

  /** The number of tiles waiting to be loaded. */
  public synchronized int getQueueSize() {
    return queue.size();
  }

  /** The loads still to finish. */
  public synchronized LoadState getState() {
    return new LoadState(queue.size());
  }

  /**
   * The area the view may load moved: queued loads are dropped, and the next frame queues again
   * what it still wants.
   */
  public synchronized void invalidate() {
    for (int i = 0; i < queue.size(); i++) {
      ((Entry) queue.elementAt(i)).tile.setQueued(false);
    }
    queue.removeAllElements();
  }

  /** The view changed: what was queued for the old view is dropped, as invalidate does. */
  public void reset() {
    invalidate();
  }

  /**
   * Ends a frame: while the held tiles pass the byte limit, those the frame did not ask for go,
   * the longest unused first.
   */
  public synchronized void endFrame() {
    long held = 0;
    for (Enumeration e = entries.elements(); e.hasMoreElements();) {
      held += size((Entry) e.nextElement());
    }
    while (held > tileLimit) {
      Entry oldest = null;
      for (Enumeration e = entries.elements(); e.hasMoreElements();) {
        Entry entry = (Entry) e.nextElement();
        if (entry.lastFrame < frame && (oldest == null || entry.lastFrame < oldest.lastFrame)) {
          oldest = entry;
        }
      }
      if (oldest == null) {
        break;
      }
      entries.remove(oldest.tile.getKey());
      queue.removeElement(oldest);
      held -= size(oldest);
    }
    frame++;
  }

  private static int size(Entry entry) {
    byte[] data = entry.tile.getData();
    return data == null ? 0 : data.length;
  }

  /** Starts the worker when tiles are queued and loading isn't paused. */
  public synchronized void startLoading() {
    if (paused || queue.isEmpty() || worker != null) {
      return;
    }
    worker = new Thread(new Runnable() {
      public void run() {
        Entry entry;
        while ((entry = next()) != null) {
          load(entry);
        }
      }
    }, name);
    worker.setDaemon(true);
    worker.start();
  }

  /**
   * Takes the most urgent queued entry (highest priority, then nearest), or ends the worker
   * when loading is paused or nothing is queued.
   */
  private synchronized Entry next() {
    Entry best = null;
    for (int i = 0; i < queue.size(); i++) {
      Entry entry = (Entry) queue.elementAt(i);
      if (best == null || entry.priority > best.priority
          || (entry.priority == best.priority && entry.distance < best.distance)) {
        best = entry;
      }
    }
    if (paused || best == null) {
      worker = null;
      return null;
    }
    queue.removeElement(best);
    return best;
  }

  /**
   * Loads the tile from the tile store, or else asks the server for it (fetch); tells the cache
   * listeners when it arrived.
   */
  void load(Entry entry) {
    boolean loaded = TileStore.preTileDataRequest(entry.tile);
    if (!loaded) {
      RequestQueue queue = RequestQueue.getInstance();
      if (queue != null) {
        fetch(queue, entry);
        return;
      }
    }
    CacheListener[] listeners;
    synchronized (this) {
      entry.tile.setQueued(false);
      if (!loaded) {
        return;
      }
      entry.tile.setCached(true);
      entry.stale = false;
      listeners = listenerSnapshot();
    }
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].onCacheChanged();
    }
  }

  /**
   * Asks the server for a tile the store doesn't hold: a {@link TileDataRequest} of the tile's
   * layer, column, row and zoom in the default locale. The tile stays queued until the reply, so
   * the frames don't ask for it again meanwhile. An image that comes is set on the tile, saved to
   * the tile store (TileStore.onTileDataReceived) and the cache listeners are told; a tile with no
   * data, or a request given up, is asked for again at the next frame that wants it.
   */
  private void fetch(RequestQueue queue, final Entry entry) {
    final TileKey key = entry.tile.getKey();
    queue.enqueue(new TileDataRequest(key.getLayer(), key.getX(), key.getY(),
        key.getZoom().getLevel(), Locale.getDefault(), new TileDataRequest.Receiver() {
          public void onTileData(TileDataRequest request, int format, byte[] data) {
            if (format != TileDataRequest.FORMAT_IMAGE || data == null) {
              onTileFailed(request);
              return;
            }
            entry.tile.setData(data);
            TileStore.onTileDataReceived(entry.tile, data);
            CacheListener[] listeners;
            synchronized (BitmapLoader.this) {
              entry.tile.setQueued(false);
              entry.stale = false;
              listeners = listenerSnapshot();
            }
            for (int i = 0; i < listeners.length; i++) {
              listeners[i].onCacheChanged();
            }
          }

          public void onTileFailed(TileDataRequest request) {
            synchronized (BitmapLoader.this) {
              entry.tile.setQueued(false);
            }
          }
        }, false));
  }

  /** Stops the worker after the load it is at. */
  public synchronized void pause() {
    paused = true;
  }

  public void resume() {
    synchronized (this) {
      paused = false;
    }
    startLoading();
  }

  /**
   * When switched on, the held tiles are loaded again at their next request; they are shown as
   * they are until then.
   */
  public synchronized void setRefreshing(boolean refreshing) {
    if (refreshing) {
      for (Enumeration e = entries.elements(); e.hasMoreElements();) {
        ((Entry) e.nextElement()).stale = true;
      }
    }
  }

  /** Drops every tile held and every load queued. */
  public synchronized void clear() {
    invalidate();
    entries.clear();
  }

  /** The overlays drawn over the tiles, in the order they were added. */
  public Vector getOverlays() {
    return overlays;
  }

  /** True while any overlay is drawn over the tiles. */
  public boolean hasOverlay() {
    return !overlays.isEmpty();
  }

  public synchronized void addOverlay(Overlay overlay) {
    overlays.addElement(overlay);
  }

  public synchronized void addTileLayer(MapLayerSource layer) {
    tileLayers.addElement(layer);
  }

  public synchronized void addCacheListener(CacheListener listener) {
    if (!cacheListeners.contains(listener)) {
      cacheListeners.addElement(listener);
    }
  }

  public synchronized void removeCacheListener(CacheListener listener) {
    cacheListeners.removeElement(listener);
  }

  /**
   * The results held for the tile by the first of the cache listeners that has any (as getLayers
   * reads them), or null when none does.
   */
  public NodeCache get(TileKey key) {
    CacheListener[] listeners = listenerSnapshot();
    for (int i = 0; i < listeners.length; i++) {
      NodeCache result = listeners[i].get(key);
      if (result != null) {
        return result;
      }
    }
    return null;
  }
}
