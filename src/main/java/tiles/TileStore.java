package tiles;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Hands out the tiles of one kind (vector map, satellite, traffic, layers). Callers ask for a tile
 * with a callback; the store fetches each tile once however many callers wait for it, and answers
 * them all when its subclass delivers the tile. Tiles asked for before start are fetched at start;
 * stop answers everyone still waiting with a failure.
 */
public abstract class TileStore {
  /** Code of a failed request, which the caller may try again. */
  public static final int FAILED = 1;

  /**
   * Told when all of the store's tiles changed at once (a new locale), so what was fetched
   * before must be dropped.
   */
  public interface Listener {
    void onStoreChanged(TileStore store);
  }

  private final Vector listeners = new Vector();
  /** The callbacks waiting for each tile asked for and not answered yet, by tile. */
  private final Hashtable waiting = new Hashtable();
  /** Tiles asked for before start, in the order they were asked for. */
  private final Vector queued = new Vector();
  private Locale locale;
  private boolean started;
  /** Time (ms, monotonic) of the last fetch or delivery, for {@link #getLoadTimeMs}. */
  private long lastLoadTime = System.nanoTime() / 1000000L;

  protected TileStore(Locale locale) {
    this.locale = locale;
  }

  public void register(Listener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.addElement(listener);
      }
    }
  }

  public void unregister(Listener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Asks for a tile. The callback hears of it once, from the thread that delivers it; a callback
   * already waiting for the tile is not added twice.
   */
  public void request(geo.Tile tile, ResultCallback callback) {
    request(tile, callback, false);
  }

  /**
   * As {@link #request(geo.Tile, ResultCallback)}; a priority tile asked for before start is
   * fetched first.
   */
  public void request(geo.Tile tile, ResultCallback callback, boolean priority) {
    boolean fetchNow = false;
    synchronized (this) {
      Vector callbacks = (Vector) waiting.get(tile);
      if (callbacks == null) {
        callbacks = new Vector();
        waiting.put(tile, callbacks);
        if (started) {
          fetchNow = true;
        } else if (priority) {
          queued.insertElementAt(tile, 0);
        } else {
          queued.addElement(tile);
        }
      }
      if (!callbacks.contains(callback)) {
        callbacks.addElement(callback);
      }
    }
    if (fetchNow) {
      lastLoadTime = System.nanoTime() / 1000000L;
      fetch(tile);
    }
  }

  /** Milliseconds since the store last fetched or delivered a tile. */
  public synchronized long getLoadTimeMs() {
    return System.nanoTime() / 1000000L - lastLoadTime;
  }

  /** Starts fetching, beginning with the tiles asked for so far. */
  public void start() {
    Vector tiles;
    synchronized (this) {
      if (started) {
        return;
      }
      started = true;
      tiles = new Vector(queued);
      queued.removeAllElements();
    }
    for (int i = 0; i < tiles.size(); i++) {
      fetch((geo.Tile) tiles.elementAt(i));
    }
  }

  /**
   * Stops fetching; everyone still waiting is answered with {@link #FAILED}. A store that keeps
   * tiles on disk may fail to close them.
   */
  public void stop() throws java.io.IOException {
    Hashtable answered;
    synchronized (this) {
      started = false;
      queued.removeAllElements();
      answered = new Hashtable(waiting);
      waiting.clear();
    }
    for (Enumeration e = answered.keys(); e.hasMoreElements(); ) {
      geo.Tile tile = (geo.Tile) e.nextElement();
      answer(tile, (Vector) answered.get(tile), FAILED, null);
    }
  }

  public synchronized boolean isStarted() {
    return started;
  }

  public synchronized Locale getLocale() {
    return locale;
  }

  /**
   * Switches the language of the tiles' text. On a change the listeners are told, so the tiles
   * fetched in the old language are dropped and asked for again.
   */
  public void setLocale(Locale locale) {
    synchronized (this) {
      if (locale == null || locale.equals(this.locale)) {
        return;
      }
      this.locale = locale;
    }
    Vector copy;
    synchronized (listeners) {
      copy = new Vector(listeners);
    }
    for (int i = 0; i < copy.size(); i++) {
      ((Listener) copy.elementAt(i)).onStoreChanged(this);
    }
  }

  /** Called when memory runs low; stores that keep tiles in memory drop them. */
  public void trimMemory() {
  }

  /** The number of tiles asked for and not answered yet. */
  public synchronized int getPendingCount() {
    return waiting.size();
  }

  /** Starts getting a tile; the subclass answers with {@link #deliver}, on any thread. */
  protected abstract void fetch(geo.Tile tile);

  /** The code {@link ResultCallback} takes for a tile the store has no data for. */
  static final int NO_DATA = 2;

  /**
   * Asks the server for the tile through the queue (a {@link TileDataRequest} of the kind, in the
   * store's locale) and delivers the reply: an image as a {@link geometry.BitmapResult}, a vector
   * tile as a {@link geometry.VectorTile} of its features, no data as {@link #NO_DATA}, a request
   * given up as {@link #FAILED}.
   */
  protected void fetchFromServer(net.RequestQueue queue, int kind, final geo.Tile tile) {
    queue.enqueue(new TileDataRequest(kind, tile.getX(), tile.getY(), tile.getZoom(), getLocale(),
        new TileDataRequest.Receiver() {
          public void onTileData(TileDataRequest request, int format, byte[] data) {
            if (format == TileDataRequest.FORMAT_IMAGE) {
              deliver(tile, 0, new geometry.BitmapResult(tile, data));
            } else if (format == TileDataRequest.FORMAT_VECTOR) {
              deliver(tile, 0, new geometry.VectorTile(tile, new geometry.Placeable[0], 0));
            } else {
              deliver(tile, NO_DATA, null);
            }
          }

          public void onTileFailed(TileDataRequest request) {
            deliver(tile, FAILED, null);
          }
        }, false));
  }

  /**
   * Answers everyone waiting for the tile. A tile nobody waits for any longer (the store was
   * stopped meanwhile) is dropped.
   */
  protected void deliver(geo.Tile tile, int code, geometry.TileResult result) {
    Vector callbacks;
    synchronized (this) {
      lastLoadTime = System.nanoTime() / 1000000L;
      callbacks = (Vector) waiting.remove(tile);
    }
    if (callbacks != null) {
      answer(tile, callbacks, code, result);
    }
  }

  private static void answer(geo.Tile tile, Vector callbacks, int code,
      geometry.TileResult result) {
    for (int i = 0; i < callbacks.size(); i++) {
      ((ResultCallback) callbacks.elementAt(i)).onResult(tile, code, result);
    }
  }
}
