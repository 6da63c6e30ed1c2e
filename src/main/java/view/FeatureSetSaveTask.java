package view;

import app.directions.ByteStream;
import app.directions.SearchResult;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import task.BaseTask;
import task.Scheduler;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import R.AppContext;
import store.ByteCache;

/**
 * Save task.
 */
class FeatureSetSaveTask extends BaseTask {
    final FeatureSetManager outer;
    final int id;
    final ByteStream featureSet;

    FeatureSetSaveTask(
            FeatureSetManager owner, Scheduler ui, int id, ByteStream featureSet) {
        super(ui);
        this.outer = owner;
        this.id = id;
        this.featureSet = featureSet;
    }

    /**
     * Stores a binary message in the store.
     * @param msg the message
     * @param name storing name
     * @param store the store
     */
    private void writeBlob(
            ProtoMessage msg, String name, ByteCache store) {
        // The message is serialized fully in memory before the store sees any bytes. An
        // IOException or OutOfMemoryError is logged and clears all SAVED_BGFS_ entries instead of
        // ending the task.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            ProtoCodec.writeMessage(dos, msg);
            store.write(baos.toByteArray(),name);
        } catch (IOException e) {
            FeatureSetManager.logError(store, e, "-Error saving featureSet");
        } catch (OutOfMemoryError e) {
            FeatureSetManager.logError(store, e, "-OOME saving featureSet");
        }
    }

    /**
     * Saves BGFS to persistent storage.
     * @param bgfs BGFS to save
     * @param key store key to use
     * @param store the store
     */
    private void saveFeatureSet(SearchResult bgfs, String key, ByteCache store) {
        // Field 15 is written as a separate message under its own key
        ProtoMessage msg = bgfs.wrapRequest(bgfs.buildPayload());
        writeBlob(msg, key, store);
        msg = new ProtoMessage(MessageDescriptors.featureSetExtra);
        // The loader reads this field back and passes it to setLastSeen.
        msg.setLong(15, bgfs.getLastSeen());
        writeBlob(msg,"SAVED_BGFS_EXTRA_3", store);
    }

    @Override
    public void execute() {
        ByteCache store = AppContext.getInstance().getStore();
        String name = "SAVED_BGFS_" + id;
        // A null set means delete: both the stored entry and the in-memory entry for this id are
        // removed.
        if (featureSet == null) {
            store.delete(name);
            outer.remove(new Integer(id));
        } else {
            // Only id 3 is persisted; other ids are kept in memory only.
            switch (id) {
                case 3:
                    saveFeatureSet((SearchResult) featureSet, name, store);
                    break;
                default:
                    break;
            }
            // The in-memory entry is replaced even when the write above failed, so later loads in
            // this session get this set from memory.
            outer.put(new Integer(id), featureSet);
        }
    }
}
