package tiles;

import java.util.Hashtable;
import net.RequestQueue;

/**
 * Loads images and other resources named by URL for the map and navigation views, through the
 * process's request queue, and keeps what was loaded in a cache shared by the process.
 *
 * The vector map's start points the manager at the queue (setRequestQueue) before any tile store
 * starts, and its teardown calls shutdown, which forgets the queue and the loaded resources.
 *
 * The loading itself (load for images, request for other resources) is not written yet: the
 * listener and reply types its callers hand over and get back do not exist yet.
 */
public class RequestManager {
  private static final Cache cache = new Cache();

  private static RequestManager instance;

  private static RequestQueue requestQueue;

  private RequestManager() {
  }

  /**
   * Returns the process's manager, made on first use.
   */
  public static synchronized RequestManager getInstance() {
    if (instance == null) {
      instance = new RequestManager();
    }
    return instance;
  }

  public static RequestManager get() {
    return getInstance();
  }

  /**
   * Sets the queue that carries the manager's requests from now on.
   */
  public static synchronized void setRequestQueue(RequestQueue queue) {
    requestQueue = queue;
  }

  /**
   * Forgets the queue, the manager and every loaded resource. Whether the cache keeps new
   * resources stays as it was.
   */
  public static synchronized void shutdown() {
    requestQueue = null;
    instance = null;
    cache.clear();
  }

  public static Cache getCache() {
    return cache;
  }

  /**
   * The loaded resources, by URL. While disabled it holds nothing: disabling drops what it holds
   * (to give back memory) and later resources are not kept.
   */
  public static class Cache {
    private final Hashtable entries = new Hashtable();
    private boolean enabled = true;

    public synchronized void setEnabled(boolean enabled) {
      this.enabled = enabled;
      if (!enabled) {
        entries.clear();
      }
    }

    /**
     * Keeps the resource loaded from the URL, unless the cache is disabled.
     */
    synchronized void put(String url, Object resource) {
      if (enabled) {
        entries.put(url, resource);
      }
    }

    /**
     * Returns the resource kept for the URL, or null.
     */
    synchronized Object get(String url) {
      return entries.get(url);
    }

    synchronized void clear() {
      entries.clear();
    }
  }
}
