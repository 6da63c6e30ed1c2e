/*
 * Completes an upload started by PhotoCache.putImage: replaces the cached and saved photo for the
 * ID, notifies registered listeners, then forwards the result to the delegate.
 */
package app.photo;

import app.consent.AbstractStringHandler;
import graphics.Image;

class PhotoSaveCallback extends AbstractStringHandler {

  private final Long photoId;
  private final String url;
  private final Image image;
  private final AbstractStringHandler delegate;
  private final PhotoCache owner;

  private final PhotoEntry entry;

  PhotoSaveCallback(final AbstractStringHandler delegate, final Long photoId, final String url,
      final Image image, final PhotoCache owner) {
    this.delegate = delegate;
    this.owner = owner;
    this.photoId = photoId;
    this.url = url;
    this.image = image;
    // Taken when the upload starts; onCode stores this earlier entry again.
    entry = owner.getEntry(photoId);
  }

  @Override
  public void onCode(int seq) {
    owner.removeEntry(photoId);
    owner.storeEntry(photoId, entry);
    owner.notifyPending();
    owner.syncEntry(entry);
    delegate.onCode(seq);
  }

  @Override
  public void onData(byte[] photoData) {
    // removeEntry drops any old entry first, then the entry rebuilt from the uploaded image is
    // stored and saved.
    owner.removeEntry(photoId);
    final PhotoEntry entry = PhotoEntry.create(image, url, photoId);
    owner.storeEntry(photoId, entry);
    owner.notifyPending();
    owner.syncEntry(entry);
    delegate.onData(photoData);
  }

}
