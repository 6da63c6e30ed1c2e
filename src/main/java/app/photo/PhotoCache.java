package app.photo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import R.AppContext;
import app.consent.AbstractStringHandler;
import app.consent.ListPacket;
import app.consent.Listener;
import app.consent.SubmitRequestPacket;
import app.directions.AccountSession;
import app.directions.NavSettings;
import friends.FriendKey;
import graphics.Image;
import graphics.ImageUtils;
import app.map.Appearance;
import app.map.LruCache;
import app.map.UIHelper;
import net.RequestQueue;
import session.SessionController;
import store.ByteCache;
import task.Scheduler;
import util.Sorter;

/**
 * Maintains the cached version of the photo index and bytes.
 */
public class PhotoCache {

  /**
   * Placeholder stored for IDs that have no complete photo.
   */
  static final PhotoEntry EMPTY_ENTRY = new PhotoEntry(null, null, null, null, new Long(0L));

  /**
   * Value stored in inFlight; only the keys matter.
   */
  private final static Object PLACEHOLDER = new Object();

  /** Flag set when the local index has been loaded and parsed. */
  volatile boolean loaded;

  /** Set to true to enable writing photos to disk. */
  final boolean persistent;

  /** The mapping of of IDs to the latest known URL version of the photo. */
  final Hashtable photoKeys = new Hashtable();

  /** Requests waiting for the index to load. */
  Vector pendingRequests = new Vector();

  /** IDs with a request in flight. */
  private final Hashtable inFlight = new Hashtable();

  /** Cache of recently loaded photos. */
  private final LruCache entryCache;

  /** Session used for uploads and for posting notifications. */
  private final SessionController fetcher;
  private final AccountSession executor;
  final Scheduler dispatcher;

  /**
   * Notified after every batch of stored photos; duplicates are refused by addListener().
   */
  final Vector pendingListeners;

  /**
   * Create a PhotoCache and start loading the saved index.
   * 
   * @param persistent - if true, save fetched photos through the cache sink.
   * @param logCapacity capacity of the in-memory photo cache.
   */
  public PhotoCache(final SessionController fetcher, final AccountSession executor,
      final Scheduler dispatcher, final boolean persistent, final int logCapacity) {
    entryCache = new LruCache(logCapacity);
    this.persistent = persistent;
    this.fetcher = fetcher;
    this.executor = executor;
    this.dispatcher = dispatcher;
    pendingListeners = new Vector();
    // Runs last, after every field is set, because the load task reads photoKeys and
    // pendingRequests.
    init();
  }

  /**
   * Dispatch an asynchronous save request to sync a single entry to the cache.
   */
  void syncEntry(final PhotoEntry entry) {
    if (persistent) {
      final Vector entries = new Vector(1);
      entries.addElement(entry);
      new PhotoSaveTask(dispatcher, entries, new CacheSinkAdapter(this)).start();
    }
  }

  /** Associates the entry with the given ID. */
  void storeEntry(final Long photoId, final PhotoEntry entry) {
    // An incomplete entry is kept as the placeholder, and either way the ID leaves inFlight so it
    // can be requested again.
    if (entry.hasAllImages()) {
      entryCache.put(photoId, entry);
    } else {
      entryCache.put(photoId, EMPTY_ENTRY);
    }
    inFlight.remove(photoId);
  }

  void notifyListeners(final Vector listeners) {
    // The size is read once, so listeners added during this loop are not called this round.
    final int N = listeners.size();
    for (int i = 0; i < N; i++) {
      ((ReadyListener) listeners.elementAt(i)).onReady();
    }
  }

  private void uploadPhoto(final Image image, final Listener listener) {
    final byte[] data = ImageUtils.encodeBmp(image);
    final SubmitRequestPacket post = new SubmitRequestPacket(null, null, null, data, fetcher, listener);
    RequestQueue.getInstance().enqueue(post);
  }

  /**
   * Returns true when the entry's URL differs from the given URL, or when only
   * one of them is known.
   */
  private static boolean matchesKey(final PhotoEntry entry, final String url) {
    // Returns true when a new fetch is needed. URLs "a" and "b" give true, two nulls give false,
    // and one null gives true.
    if (entry == null || entry.getKey().getUrl() == null) {
      return url != null;
    }
    return url == null || !(entry.getKey().getUrl().equals(url));
  }

  /**
   * Notifies the listener, through the fetcher's thread when there is a
   * fetcher.
   */
  void requestNotify(final ReadyListener listener) {
    final Vector entries = new Vector(1);
    // Posted to the fetcher's thread when there is a fetcher; otherwise called on this thread. A
    // null listener is ignored.
    if (listener != null && fetcher != null) {
      entries.addElement(listener);
      fetcher.post(new FlushVectorRunnable(this, entries));
    } else if (listener != null) {
      entries.addElement(listener);
      notifyListeners(entries);
    }
  }

  /**
   * Delete the entry associated with this ID and update the on-disk save store.
   */
  void removeEntry(final Long photoId) {
    final PhotoEntry entry = (PhotoEntry) entryCache.get(photoId);
    if (entry != null) {
      inFlight.remove(photoId);
      entryCache.remove(photoId);
      // The placeholder has nothing on disk, so only real entries remove "PHOTO_<id>" (for example
      // "PHOTO_42") and rewrite the index. An ID not held in memory is left untouched.
      if (entry != EMPTY_ENTRY) {
        AppContext.getInstance().getByteCache().remove("PHOTO_" + photoId.longValue());
        photoKeys.remove(photoId);
        saveIndex();
      }
    }
  }

  /** Stores each non-null entry under its own ID. */
  void storeEntries(final Vector entries) {
    final int numEntries = entries.size();
    for (int i = 0; i < numEntries; i++) {
      PhotoEntry entry = (PhotoEntry) entries.elementAt(i);
      if (entry != null) {
        storeEntry(entry.getId(), entry);
      }
    }
  }

  /**
   * Dispatch async requests for all keys that are not already in the system.
   * Keys found in the saved index are loaded from disk, the rest are requested
   * from the network. When done, the listener is notified, provided that it is
   * non-null.
   */
  private boolean requestPhotos(final Vector keys, final ReadyListener listener) {
    final Vector missing = new Vector();
    final Vector cached = new Vector();

    // Bucket the photo IDs according to whether they are in memory, on disk, or
    // nowhere to be found.
    final int size = keys.size();
    for (int i = 0; i < size; i++) {
      final PhotoKey key = (PhotoKey) keys.elementAt(i);

      // Skip IDs that already have a request in flight.
      if (inFlight.containsKey(key.getId())) {
        continue;
      }

      final PhotoEntry entry = (PhotoEntry) entryCache.get(key.getId());

      if (entry == null) {
        // Not in memory. Check the saved index.
        Object photoKey = photoKeys.get(key.getId());

        // An index hit is loaded from disk with the saved key and URL, not the requested one.
        if (photoKey != null) {
          cached.addElement(photoKey);
        } else {
          // It is nowhere to be found, so hit the wire.
          missing.addElement(key);
        }
        // Add it to the pending key set.
        inFlight.put(key.getId(), PLACEHOLDER);
      } else {
        // Hit the wire if the PhotoEntry's key doesn't match.
        if (matchesKey(entry, key.getUrl())) {
          missing.addElement(key);
          // Add it to the pending key set.
          inFlight.put(key.getId(), PLACEHOLDER);
        }
      }
    }

    // True when any request is sent.
    final boolean sentRequest = !cached.isEmpty() || !missing.isEmpty();

    if (!cached.isEmpty()) {
      final PhotoLoadTask diskTask = new PhotoLoadTask(dispatcher, cached, this, new IndexListener(
          this, listener));
      diskTask.start();
    }

    if (!missing.isEmpty()) {
      // Network fetches go through the account session, and disk loads through the dispatcher.
      final ListPacket post = new ListPacket(missing, executor, new FetchCallback(this,
          listener));
      RequestQueue.getInstance().enqueue(post);
    }

    return sentRequest;
  }

  /**
   * Notifies all registered listeners, through the fetcher's thread when there
   * is a fetcher.
   */
  final void notifyPending() {
    if (fetcher != null) {
      fetcher.post(new FlushPendingRunnable(this));
    } else {
      notifyListeners(pendingListeners);
    }
  }

  final void saveIndex() {
    // Copy the index, then save it in the background.
    final Vector clone = new Vector();
    // Copies under the lock that LoadIndexTask holds while filling the table.
    synchronized (photoKeys) {
      final Enumeration values = photoKeys.elements();
      while (values.hasMoreElements()) {
        clone.addElement(values.nextElement());
      }
    }
    new SaveIndexTask(this, dispatcher, clone).start();
  }

  private void init() {
    // A version change drops the saved index and photos, and loading counts as done at once.
    if (NavSettings.getInstance().hasVersionChanged()) {
      clearIndex();
      loaded = true;
    } else {
      // Load the index async.
      new LoadIndexTask(this, dispatcher).start();
    }
  }

  final void clearIndex() {
    photoKeys.clear();
    final ByteCache cache = AppContext.getInstance().getByteCache();
    cache.remove("PROTO_CLIENT_SAVED_PHOTO_CACHE");
    // Each saved photo is stored under "PHOTO_" followed by its ID.
    cache.removeByPrefix("PHOTO_");
  }

  public PhotoEntry getEntry(final Long photoId) {
    return (PhotoEntry) entryCache.get(photoId);
  }

  public String getUrl(final FriendKey friendKey) {
    // An entry for the key must be in memory; the placeholder has a null URL.
    return getEntry(friendKey.getKey()).getKey().getUrl();
  }

  public Image getImage(final Appearance appearanceKey) {
    final FriendKey key = (FriendKey) appearanceKey;
    final PhotoEntry entry = getEntry(key.getKey());
    if (entry == null || entry == EMPTY_ENTRY) {
      return null;
    }
    // Type 2 gives the best image on large screens and the full one otherwise, type 1 the full
    // image, type 0 the thumbnail, and any other type null.
    switch (key.getType()) {
    case 2:
      if (UIHelper.isLargeScreen()) {
        return entry.getBest();
      }
      // Falls through to the full image when the screen is not large.
    case 1:
      return entry.getFull();
    case 0:
      return entry.getThumbnail();
    }
    return null;
  }

  public void clear() {
    entryCache.clear();
  }

  public void addListener(final ReadyListener listener) {
    synchronized (pendingListeners) {
      // A listener is registered only once.
      if (!pendingListeners.contains(listener)) {
        pendingListeners.addElement(listener);
      }
    }
  }

  public void putImage(final Appearance appearanceKey, final Image image, final String url,
      final AbstractStringHandler callback) {
    final Long arg = ((FriendKey) appearanceKey).getKey();
    // The photo is stored only after the upload finishes; a failed upload puts back the entry that
    // was there before.
    if (image == null) {
      // A null image removes the stored photo for this ID.
      removeEntry(arg);
    } else {
      // Uploads the photo, then stores the image in this cache.
      uploadPhoto(image, new PhotoSaveCallback(callback, arg, url, image, this));
    }
  }

  public boolean load(final Vector keys, final ReadyListener listener) {

    boolean sentRequest;
    // Before the index loads, the keys are queued, the listener is not kept and false is returned;
    // LoadIndexTask loads the queued keys later with no listener.
    if (!loaded) {
      // Queue the keys until the index has loaded.
      Sorter.copyInto(keys, 0, pendingRequests);
      sentRequest = false;
    } else {
      sentRequest = requestPhotos(keys, listener);
    }
    return sentRequest;
  }

  public boolean hasImage(final Appearance appearance) {
    final PhotoEntry entry = (PhotoEntry) entryCache.get(((FriendKey) appearance).getKey());
    // The placeholder counts as having no image.
    return entry != null && entry != EMPTY_ENTRY;
  }

}
