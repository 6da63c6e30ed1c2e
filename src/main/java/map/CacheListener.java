package map;

import java.util.Hashtable;
import java.util.Vector;
import proto.ProtoMessage;

/**
 * The tile results of one layer, shared by the layers that show it. Layers attach themselves
 * (attach or register) while shown and detach when paused; the map view holds the listener while
 * a layer shows it and tells it when its tile cache changes, and every attached layer is then
 * asked to refresh. Results arrive per tile key through put, styles through setStyle.
 */
public class CacheListener implements ResultCache {
  private final Vector callbacks = new Vector();
  private final Hashtable results = new Hashtable();
  private boolean closed;

  /** Adds the layer to those told of changes; a layer already attached is not added twice. */
  public synchronized void attach(Callback callback) {
    if (!callbacks.contains(callback)) {
      callbacks.addElement(callback);
    }
  }

  public void register(Callback callback) {
    attach(callback);
  }

  public synchronized void detach(Callback callback) {
    callbacks.removeElement(callback);
  }

  public void unregister(Callback callback) {
    detach(callback);
  }

  /** True when no layer is attached. */
  public synchronized boolean isEmpty() {
    return callbacks.isEmpty();
  }

  /** The results loaded for the tile, or null when none are. */
  public synchronized NodeCache get(TileKey key) {
    return (NodeCache) results.get(key);
  }

  /**
   * Stores the results of a tile and asks the attached layers to refresh. Ignored once closed.
   */
  public void put(TileKey key, NodeCache result) {
    synchronized (this) {
      if (closed) {
        return;
      }
      results.put(key, result);
    }
    onCacheChanged();
  }

  /** Called by the map's tile loader when its cache changed; the attached layers refresh. */
  public void onCacheChanged() {
    Callback[] copy = snapshot();
    for (int i = 0; i < copy.length; i++) {
      copy[i].onRefresh();
    }
  }

  /** Hands a style that arrived to every attached layer. */
  public void setStyle(String name, ProtoMessage[] messages) {
    Callback[] copy = snapshot();
    for (int i = 0; i < copy.length; i++) {
      copy[i].onStyleSet(name, messages);
    }
  }

  /** Drops the results; later puts are ignored. Attached layers stay until they detach. */
  public synchronized void close() {
    closed = true;
    results.clear();
  }

  private synchronized Callback[] snapshot() {
    Callback[] copy = new Callback[callbacks.size()];
    callbacks.copyInto(copy);
    return copy;
  }
}
