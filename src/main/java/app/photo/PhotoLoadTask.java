/*
 * Task that reads each requested photo from the shared byte cache, parses it as a PHOTO_DATA proto
 * into a PhotoEntry and loads its best image. Results reach the listener as they are produced:
 * onEntry for each loaded photo and onKey for each key without usable data. onList is then called
 * once with all loaded entries in input order.
 */
package app.photo;

import proto.ProtoMessage;
import task.BaseTask;
import task.Scheduler;
import R.AppContext;
import R.Log2;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;

import java.util.Vector;

/**
 * Class responsible for loading and instantiating PhotoEntry objects
 * from the byte cache based on a list of photo keys.
 *
 */
class PhotoLoadTask extends BaseTask {
  private final Vector photos;
  private final PhotoCache cache;
  private final PhotoListener sink;

  public PhotoLoadTask(final Scheduler inListener,
                       final Vector photos,
                       final PhotoCache cache,
                       final PhotoListener listener) {
    super(inListener);
    this.photos = photos;
    this.cache = cache;
    this.sink = listener;
  }

  public PhotoEntry loadPhoto(PhotoKey photo){
    ByteCache photoStore = AppContext.getInstance().getByteCache();
    byte[] photoBytes = null;
    PhotoEntry entry = null;
    // Photos are stored under "PHOTO_" plus the photo id, the same key PhotoSaveTask writes.
    photoBytes = photoStore.read("PHOTO_" + photo.getId());
    // Missing or empty data skips parsing, so this key is reported through onKey.
    if (photoBytes != null && photoBytes.length != 0) {
      try {
        ProtoMessage base = new ProtoMessage(MessageDescriptors.PHOTO_DATA);
        base.parse(photoBytes);
        entry = PhotoEntry.fromProto(photo,0,base, 2, 3);
        entry.getBest().load();
      } catch (Exception e) {
        Log2.error("PHOTO_LOAD-PhotoLoadFromDiskTask failed to load photo",e);
        // Any exception while parsing or loading is logged and clears the cache's index.
        cache.clearIndex();
      }
    }
    return entry;
  }

  @Override
  public void execute() {
    Vector entries = new Vector();
    int count = photos.size();
    for (int i = 0; i < count; i++) {
      PhotoKey nextPhoto = (PhotoKey) photos.elementAt(i);
      PhotoEntry entry = loadPhoto(nextPhoto);
      if (entry != null) {
        entries.addElement(entry);
        sink.onEntry(entry);
      }else{
        sink.onKey(nextPhoto);
      }
    }
    // Called once after every key has been handled, even when the list is empty.
    sink.onList(entries);
  }

}
