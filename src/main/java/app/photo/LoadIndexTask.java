/*
 * Reads the saved photo index into the owner's key table, then marks the cache loaded and reissues
 * keys that load queued meanwhile.
 */
package app.photo;

import java.util.Vector;

import R.AppContext;
import R.Log2;
import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;
import store.ByteCache;
import task.BaseTask;
import task.Scheduler;

/**
 * Loads the saved photo index into the owning cache.
 */
class LoadIndexTask extends BaseTask {

  final PhotoCache owner;

  LoadIndexTask(final PhotoCache owner, final Scheduler callback) {
    super(callback);
    this.owner = owner;
  }

  @Override
  public void execute() {
    try {
      final ByteCache dataCache = AppContext.getInstance().getByteCache();
      // Load the cache keys
      final byte[] indexData = dataCache.read("PROTO_CLIENT_SAVED_PHOTO_CACHE");
      // A missing or empty index leaves the key table as it is; each repeated field-1 message is
      // one saved PhotoKey.
      if (indexData != null && indexData.length != 0) {
        final ProtoMessage protoData = new ProtoMessage(MessageDescriptors.PHOTO_INDEX);
        protoData.parse(indexData);

        final int index = protoData.count(1);
        synchronized (owner.photoKeys) {
          for (int i = 0; i < index; i++) {
            // Inflate and index the keys...
            final PhotoKey entry = PhotoKey.fromProto(protoData.getMessage(1, i));
            owner.photoKeys.put(entry.getId(), entry);
          }
        }
      }
      // Loaded must be true before flushing, otherwise load would copy the pending keys straight
      // back into the queue.
      owner.loaded = true;

      // Flush any pending requests.
      synchronized (owner.pendingRequests) {
        if (owner.pendingRequests.size() > 0) {
          final Vector pending = owner.pendingRequests;
          // The queue is swapped for a fresh vector first, and load gets the detached keys with a
          // null listener.
          owner.pendingRequests = new Vector();
          owner.load(pending, null);
        }
      }
    } catch (final Exception e) {
      Log2.error("SOURCE_PROFILE_PHOTO_MANAGER_IMP-"
          + PhotoCache.class.getName() + " failed to load IDs", e);
      // Any failure drops the index and saved photos; finally still marks the cache loaded so
      // later load calls are not queued.
      owner.clearIndex();
    } finally {
      owner.loaded = true;
    }
  }

}
