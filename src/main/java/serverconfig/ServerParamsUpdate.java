/*
 * Network request that reports the stored server parameter entries and merges the reply into them.
 * write sends each stored entry's id and, when present, its field 2 value, plus bare entries for
 * expected ids the store lacks. read applies each returned entry through
 * ServerControlledParametersManager, swaps it into the shared data and saves once if anything
 * applied. It reads that shared data directly, which initialization fills before queueing this
 * request.
 */
package serverconfig;

import app.directions.NavSettings;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import proto.ProtoCodec;
import proto.ProtoMessage;

import net.Request;

import proto.descriptors.MessageDescriptors;

class ServerParamsUpdate extends Request {

    private final String storageKey;

    /**
     * Constructor.
     *
     * @param storeKey The name under which the data is to be saved.
     */
    public ServerParamsUpdate(String storeKey) {
        storageKey = storeKey;
    }

    @Override
    public int getType() {
        return 75;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // Starts with the expected ids 2 and 3, plus 4 when an options store exists; ids found in
        // stored data are removed below, so only absent ones are sent empty. With stored ids 2 and
        // 3 and an options store, entries 2 and 3 go out with field 2, then a bare entry 4.
        Hashtable missingTypes = new Hashtable();
        missingTypes.put(new Integer(2),
                Boolean.TRUE);
        missingTypes.put(new Integer(3),
                Boolean.TRUE);

        if (NavSettings.getInstance().hasOptionsStore()) {
            missingTypes.put(
                    new Integer(4),
                    Boolean.TRUE);
        }

        ProtoMessage message = new ProtoMessage(
                MessageDescriptors.updateMessage);
        int count = ServerControlledParametersManager.data.count(1);
        for (int i = 0; i < count; i++) {
            ProtoMessage param = ServerControlledParametersManager.data
                    .getRepeated(1, i);
            ProtoMessage entry = new ProtoMessage(
                    MessageDescriptors.entryMessage);
            int id = param.getInt(1);
            entry.setInt(1, id);
            if (param.hasField(2)) {
                entry.setLong(2, param.getLong(2));
            }

            message.addRepeated(1, entry);
            missingTypes.remove(new Integer(id));
        }

        Enumeration types = missingTypes.keys();
        while (types.hasMoreElements()) {
            int id = ((Integer) types.nextElement()).intValue();
            ProtoMessage entry = new ProtoMessage(
                    MessageDescriptors.entryMessage);
            entry.setInt(1, id);
            message.addRepeated(1, entry);
        }

        // The output must also be an OutputStream, or this cast throws ClassCastException.
        message.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.read(MessageDescriptors.rootMessage,
                input);
        int changed = 0;
        int count = response.count(1);
        for (int i = 0; i < count; i++) {
            ProtoMessage update = response.getRepeated(1, i);
            // applyUpdate returns false for unknown ids or a missing payload, so such entries are
            // neither stored nor counted as changes.
            if (!update.hasField(2)) {
                continue;
            }
            if (ServerControlledParametersManager.applyUpdate(update)) {
                ServerControlledParametersManager.replaceEntry(update);
                changed = 1;
            }
        }
        if (changed != 0) {
            ServerControlledParametersManager.saveData(
                    ServerControlledParametersManager.data, storageKey);
        }
        // Returns true even when nothing was applied or the save failed.
        return true;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
