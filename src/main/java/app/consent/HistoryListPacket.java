/*
 * Request type 87, which asks the server for the history entries of the given ids and hands the
 * returned entry messages to a ResultListener. writeRequest sends each id as repeated field 1.
 * readResponse stores the parsed entries and a success flag, and onComplete reports from those two
 * fields.
 */
package app.consent;

import app.directions.AccountSession;
import core.LongList;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class HistoryListPacket extends Request {
    private LongList ids;
    private ResultListener listener;
    private ProtoMessage[] entries;
    private boolean success;

    public HistoryListPacket(LongList ids, ResultListener listener) {
        this.ids = ids;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 87;
    }

    @Override
    public void writeRequest(DataOutput output) throws IOException {
        ProtoMessage request = new ProtoMessage(MessageDescriptors.HISTORY_LIST_REQUEST);
        for (int i = 0; i < ids.size(); i++) {
            request.addLong(1, ids.get(i));
        }
        request.writeTo((OutputStream) output);
    }

    @Override
    public boolean readResponse(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.parse(MessageDescriptors.HISTORY_LIST_RESPONSE, input);
        int responseCode = ProtoCodec.getInt(response, 1, -1);
        int errorCode = ProtoCodec.getInt(response.getMessage(2), 1, -1);
        // Cleared before each parse so that a non-zero code leaves no earlier entries behind.
        entries = null;

        switch (responseCode) {
            case 0:
                // Repeated field 3 is copied into an array. Zero entries give an empty array, not
                // null.
                int numEntries = response.getCount(3);
                Vector entriesTemp = new Vector();
                for (int i = 0; i < numEntries; i++) {
                    ProtoMessage entry = response.getRepeatedMessage(3, i);
                    entriesTemp.addElement(entry);
                }
                entries = new ProtoMessage[entriesTemp.size()];
                entriesTemp.copyInto(entries);
                success = true;
                break;
            default:
                success = false;
                // The error value comes from the nested message at field 2 and goes to the account
                // session.
                AccountSession.getInstance().handleResult(errorCode);
        }

        return true;
    }

    @Override
    public void onComplete() {
        // With a null listener the outcome is dropped without notice.
        if (listener != null) {
            if (success) {
                listener.onSuccess(entries);
            } else {
                listener.onFailure();
            }
        }
    }
}
