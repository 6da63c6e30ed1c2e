/*
 * Writes a snapshot of the photo keys to the byte cache as the index LoadIndexTask reads.
 */
package app.photo;

import java.io.IOException;
import java.util.Vector;

import R.AppContext;
import R.Log2;
import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;
import store.ByteCache;
import task.BaseTask;
import task.Scheduler;

class SaveIndexTask extends BaseTask {

  final PhotoCache owner;
  /**
   * Snapshot copied by PhotoCache.saveIndex under its key-table lock, so later changes do not
   * affect this write.
   */
  final Vector entries;

  SaveIndexTask(final PhotoCache owner, final Scheduler callback, final Vector entries) {
    super(callback);
    this.owner = owner;
    this.entries = entries;
  }

  @Override
  public void execute() {
    final ByteCache cache = AppContext.getInstance().getByteCache();
    try {
      final ProtoMessage protoData = new ProtoMessage(MessageDescriptors.PHOTO_INDEX);
      final int index = entries.size();
      for (int i = 0; i < index; i++) {
        protoData.addMessage(1, ((PhotoKey) entries.elementAt(i)).toProto());
      }
      // A negative write result becomes an IOException so it takes the same path as other
      // failures: logged, then the whole index and saved photos are cleared.
      if (cache.write(protoData.toByteArray(), "PROTO_CLIENT_SAVED_PHOTO_CACHE") < 0) {
        throw new IOException("photo index write failed");
      }
    } catch (final IOException e) {
      Log2.error("SOURCE_PROFILE_PHOTO_MANAGER_IMP-"
          + PhotoCache.class.getName() + " can't save photo index", e);
      owner.clearIndex();
    }
  }

}
