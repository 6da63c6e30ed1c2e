/*
 * Builds a list update request from two LongLists and reads back a status code. writeTo puts each
 * added value in repeated field 1 and each removed value in field 2. parseFrom maps code 0 to
 * onResult(true) and code 1 to onResult(false). Any other code goes to the account session's
 * result handling, and onResult is not called.
 */
package app.consent;

import app.directions.AccountSession;
import core.LongList;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class ListUpdateRequest extends Request {

    private final LongList added;
    private LongList removed;

    public ListUpdateRequest(LongList added, LongList removed) {
        this.added = added;
        this.removed = removed;
    }

    @Override
    public int getTypeId() { return 54; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.LIST_UPDATE_REQUEST);
        // A null list is skipped, so passing null for one side sends only the other.
        if (added != null) {
            int size = added.size();
            for (int n = 0; n < size; n++) {
                message.addLong(1, added.get(n));
            }
        }
        if (removed != null) {
            int size = removed.size();
            for (int n = 0; n < size; n++) {
                message.addLong(2, removed.get(n));
            }
        }
        // The cast requires the DataOutput passed in to also be an OutputStream.
        message.writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.LIST_UPDATE_RESPONSE, stream);
        int code = ProtoCodec.getInt(message, 1, -1);
        int status = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        switch (code) {

            case 0:
                onResult(true);
                break;

            case 1:
                onResult(false);
                break;

            default:
                AccountSession.getInstance().handleResult(status);
                break;
        }

        return true;
    }

    /**
     * Empty hook that subclasses override to react to codes 0 and 1.
     */
    public void onResult(boolean success) {
    }
}
