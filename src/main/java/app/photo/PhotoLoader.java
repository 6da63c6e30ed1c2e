/*
 * Fetches images by reference through the request queue and keeps them in an LRU cache keyed by
 * the request URL. A sentinel marks a key whose fetch is in flight, so repeated requests for it
 * are not queued again and lookups treat it as not cached.
 */
package app.photo;

import java.util.Vector;

import graphics.Image;
import app.map.LruCache;
import app.map.PhotoRef;
import net.RequestQueue;
import session.SessionController;
import util.Encoding;

/**
 * Keeps a local in memory cache of photo images, fetched through the request
 * queue.
 */
public class PhotoLoader {

  final SessionController fetcher;
  final LruCache cache;

  private static final Object PENDING = new Object();

  public PhotoLoader(final int logCapacity, final SessionController syncher) {
    this.fetcher = syncher;
    this.cache = new LruCache(logCapacity);
  }

  private String buildUrl(final String encodedSummary, final int w) {
    // Width 64 gives a URL ending in ?fmt=JPEG&maxW=64, so one image at two widths is cached under
    // two keys.
    return "/imageservice/" + Encoding.encode(encodedSummary.getBytes(), false) + "?fmt=JPEG&maxW=" + w;
  }

  private void fetchAsync(final PhotoRef segRef, final ReadyListener listener,
      final boolean flush) {
    final String key = keyFor(segRef);
    // Only absent keys are fetched; the sentinel is stored before enqueueing so a second call
    // meanwhile does nothing.
    if (cache.get(key) == null) {
      cache.put(key, PENDING);

      // Queue a non-blocking fetch
      final PhotoFetchCallback c = new PhotoFetchCallback(this, key, listener);
      final FlaggedRequest pkt = new FlaggedRequest(this, key, c, flush);
      RequestQueue.getInstance().enqueue(pkt);
    }
  }

  private String keyFor(final PhotoRef segRef) {
    return buildUrl(segRef.getImageKey(), segRef.getMaxWidth());
  }

  public Image getCached(final PhotoRef segRef) {
    final String key = keyFor(segRef);
    final Object result = cache.get(key);
    return (result != null && !result.equals(PENDING)) ? (Image) result : null;
  }

  public void clear() {
    cache.clear();
  }

  public void fetchAll(final Vector segs, final ReadyListener promptTask) {
    for (int i = 0; i < segs.size(); i++) {
      // Only the last reference in the batch is fetched with flush set.
      fetchAsync((PhotoRef) segs.elementAt(i), promptTask, i == segs.size() - 1);
    }
  }

  public void fetch(final PhotoRef seg, final ReadyListener promptTask) {
    fetchAsync(seg, promptTask, true);
  }

  /**
   * @return true if a loaded image is cached; false if none is or it is still
   *         loading.
   */
  public boolean isCached(final PhotoRef segRef) {
    final String key = keyFor(segRef);
    // Pending entries count as not cached, as in getCached.
    return cache.containsKey(key) && !cache.get(key).equals(PENDING);
  }

}
