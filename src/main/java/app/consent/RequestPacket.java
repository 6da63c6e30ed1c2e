/*
 * Asks the server for entries by request id and hands them to a SuggestionCallback as a
 * HistoryList. read() keeps the response only when its status is 0, and otherwise gives the result
 * code to AccountSession. onResponse() then builds the list, stamped with the current wall-clock
 * time, from the kept response.
 */
package app.consent;

import app.directions.AccountSession;
import R.AppContext;
import friends.SuggestionCallback;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class RequestPacket extends Request {
    private SuggestionCallback listener;
    private int requestId;
    /**
     * Stays null unless read() saw status 0, which is what stops onResponse() from building a list
     * after a failure.
     */
    private ProtoMessage payload;

    public RequestPacket(int requestId, SuggestionCallback callback) {
        this.listener = callback;
        this.requestId = requestId;
    }

    @Override
    public int getTypeId() {
        return 89;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        ProtoMessage request = new ProtoMessage(MessageDescriptors.REQUEST_MESSAGE);
        request.setInt(1, requestId);
        request.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.read(
                MessageDescriptors.RESPONSE_MESSAGE, input);
        // A missing status reads as -1 and falls into the failure branch, like any non-zero code.
        int entryStatus = ProtoCodec.getInt(response, 1, -1);
        int resultCode = ProtoCodec.getInt(response.getMessage(2), 1, -1);

        switch (entryStatus) {
            case 0:
                payload = response;
                break;
            default:
                AccountSession.getInstance().handleResult(resultCode);
                break;
        }
        return true;
    }

    @Override
    public void onResponse() {
        // The HistoryList is built, and the clock read, before the listener check, so the work
        // happens even when no listener is set.
        if (payload != null) {
            HistoryList list = new HistoryList(payload,
                    AppContext.getServices().getClock().wallClockMillis());
            if (listener != null) {
                listener.onSuggestions(list);
            }
        }
    }
}
