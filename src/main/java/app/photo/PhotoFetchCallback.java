/*
 * Handles the bytes of one fetched photo. It decodes them into an Image, caches the Image under
 * the photo name and, when a ready listener was given, posts a RefreshRunnable to the owner's
 * fetcher.
 */
package app.photo;

import app.directions.RemoteBlockListener;
import graphics.Image;
import R.AppContext;

/**
 * Callback for a photo fetched in the background.
 */
class PhotoFetchCallback implements RemoteBlockListener {
  final PhotoLoader owner;
  final String name;
  final ReadyListener listener;

  PhotoFetchCallback(PhotoLoader loader, String imageName,
      ReadyListener noteWhenReady) {
    this.owner = loader;
    this.name = imageName;
    this.listener = noteWhenReady;
  }

  @Override
  public void onBlockReceived(String id, byte[] data) {
    Image img = null;
    if (data != null) {
      img = AppContext.getInstance().getImageFactory()
          .decodeImage(data, 0, data.length);
      owner.cache.put(name, img);
      if (listener != null) {
        owner.fetcher.post(new RefreshRunnable(this));
      }
    } else {
      // Null data means no image arrived, so any cached image for this name is dropped.
      owner.cache.remove(name);
    }
  }
}
