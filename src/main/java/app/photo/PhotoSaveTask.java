/*
 * Task that writes each photo entry that holds all its images to the shared byte cache as
 * serialized proto bytes under "PHOTO_" plus its id. Each saved entry is recorded with the
 * callback, and entries missing images are skipped. saveIndex is called after the loop, but the
 * first failed write clears the index and ends the task.
 */
package app.photo;

import task.BaseTask;
import task.Scheduler;
import R.AppContext;
import R.Log2;
import store.ByteCache;

import java.io.IOException;
import java.util.Vector;

/**
 * Job to save all complete photo entries to the byte cache.
 */
class PhotoSaveTask extends BaseTask {
  private final Vector photos;
  private final CacheSink callback;

  public PhotoSaveTask(final Scheduler listener, final Vector photos,
      final CacheSink cacheListener) {
    super(listener);
    this.photos = photos;
    this.callback = cacheListener;
  }

  @Override
  public void execute() {
    ByteCache store = AppContext.getInstance().getByteCache();
    int count = photos.size();
    for (int i = 0; i < count; i++) {
      PhotoEntry entry = (PhotoEntry) photos.elementAt(i);
      if (entry.hasAllImages()) {
        try {
          int return_code =
              store.write(entry.toProto().toByteArray(), "PHOTO_" + entry.getId());
          // A result of zero or below counts as a failed write and is turned into an IOException,
          // so it takes the same path as a thrown one.
          if (return_code <= 0) {
            throw new IOException("write failed, error Code:" + return_code);
          }
          callback.putEntry(entry);
        } catch (IOException e) {
          Log2.error("FLASH-PhotoSaveToDiskTask can't save"
              + "PHOTO_" + entry.getId(),e);
          callback.clearIndex();
          return;
        }
      }
    }
    callback.saveIndex();
  }

}
