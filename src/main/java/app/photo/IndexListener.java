/*
 * Receives the results of loading photos from the saved index and stores them in the owner's
 * memory cache.
 */
package app.photo;

import java.util.Vector;

class IndexListener implements PhotoListener {

  final PhotoCache owner;
  final ReadyListener listener;

  IndexListener(final PhotoCache owner, final ReadyListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onEntry(final PhotoEntry entry) {
    owner.storeEntry(entry.getId(), entry);
  }

  /**
   * A key with no image is cached as the empty placeholder, which also ends its in-flight mark.
   */
  @Override
  public void onKey(final PhotoKey key) {
    // No image for this key
    owner.storeEntry(key.getId(), PhotoCache.EMPTY_ENTRY);
  }

  /**
   * A list finishes the batch: its entries are stored before the request's listener and then all
   * registered listeners are told.
   */
  @Override
  public void onList(final Vector entries) {
    owner.storeEntries(entries);
    owner.requestNotify(listener);
    owner.notifyPending();
  }

}
