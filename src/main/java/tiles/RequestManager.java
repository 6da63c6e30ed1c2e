package tiles;

import app.directions.RemoteBlockListener;
import app.directions.RemoteBlockRequest;
import images.ImageListener;
import images.ImageResponse;
import java.util.Hashtable;
import net.RequestQueue;
import protocol.ResponseListener;
import resource.ResourceRequest;

/**
 * Loads images and other resources named by URL for the map and navigation views, through the
 * process's request queue, and keeps what was loaded in a cache shared by the process.
 *
 * The vector map's start points the manager at the queue (setRequestQueue) before any tile store
 * starts, and its teardown calls shutdown, which forgets the queue and the loaded resources.
 *
 * Each URL is fetched as a remote block (an app.directions.RemoteBlockRequest) on the queue. What is
 * loading or loaded stays in the cache under its URL, so a second caller of the same URL gets the
 * same response, or its listener joins the pending one; a load that fetched nothing is dropped from
 * the cache, so that it is asked for again.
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

  /**
   * Loads the image at the URL; the listener hears when it is complete, unless the response
   * returned is already complete.
   *
   * @param useCache whether the image is answered from, and kept in, the cache
   * @param immediate whether the fetch goes out at once rather than with the queue's next batch
   */
  public ImageResponse load(String url, ImageListener listener, boolean useCache,
      boolean immediate) {
    ImageResponse response;
    synchronized (cache) {
      Object kept = useCache ? cache.get(url) : null;
      if (kept instanceof ImageResponse) {
        response = (ImageResponse) kept;
        response.addListener(listener);
        return response;
      }
      response = new ImageResponse();
      response.addListener(listener);
      if (useCache) {
        cache.put(url, response);
      }
    }
    fetch(url, response, immediate);
    return response;
  }

  /**
   * Loads the drawable at the URL, through the cache; the listener hears when the request ends,
   * unless the request returned has already ended.
   */
  public ResourceRequest request(String url, ResponseListener listener) {
    ResourceRequest request;
    synchronized (cache) {
      Object kept = cache.get(url);
      if (kept instanceof ResourceRequest) {
        request = (ResourceRequest) kept;
        request.addListener(listener);
        return request;
      }
      request = new ResourceRequest();
      request.addListener(listener);
      cache.put(url, request);
    }
    fetch(url, request, true);
    return request;
  }

  private static void fetch(String url, RemoteBlockListener target, boolean immediate) {
    RequestQueue queue;
    synchronized (RequestManager.class) {
      queue = requestQueue;
    }
    queue.enqueue(new BlockRequest(url, new Delivery(url, target), immediate));
  }

  /**
   * Drops from the cache a load that fetched nothing, then passes the bytes on.
   */
  private static class Delivery implements RemoteBlockListener {
    private final String url;
    private final RemoteBlockListener target;

    Delivery(String url, RemoteBlockListener target) {
      this.url = url;
      this.target = target;
    }

    @Override
    public void onBlockReceived(String key, byte[] block) {
      if (block == null) {
        cache.remove(url, target);
      }
      target.onBlockReceived(url, block);
    }
  }

  /**
   * The remote block fetch of one URL; a fetch the queue gives up fetched nothing.
   */
  private static class BlockRequest extends RemoteBlockRequest {
    private final String url;
    private final RemoteBlockListener delivery;
    private final boolean immediate;

    BlockRequest(String url, RemoteBlockListener delivery, boolean immediate) {
      super(url, delivery);
      this.url = url;
      this.delivery = delivery;
      this.immediate = immediate;
    }

    @Override
    public boolean isImmediate() {
      return immediate;
    }

    @Override
    public void onAbort() {
      delivery.onBlockReceived(url, null);
    }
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

    /**
     * Forgets the URL's resource if it is still the one given.
     */
    synchronized void remove(String url, Object resource) {
      if (entries.get(url) == resource) {
        entries.remove(url);
      }
    }

    synchronized void clear() {
      entries.clear();
    }
  }
}
