/*
 * Request type 47, which sends up to eight optional id or string lists in one history update. Each
 * non-null constructor argument becomes a repeated field numbered by its position, 1 through 8,
 * and null lists are skipped. For example, HistoryUpdatePacket(null, null, null, null, deleted,
 * null, null, null) sends only field 5. The response sets ready only for code 0 and passes any
 * other code's error value to the account session.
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

public class HistoryUpdatePacket extends Request {
    private final LongList ids;
    /**
     * Both Vectors must hold only Strings, since each element is cast when the request is written.
     */
    private Vector names;
    private Vector labels;
    private LongList fromIds;
    private LongList toIds;
    private LongList extraIds;
    private LongList addIds;
    private LongList removeIds;
    private boolean ready;

    public HistoryUpdatePacket(LongList ids, Vector names, Vector labels, LongList fromIds, LongList toIds, LongList extraIds, LongList addIds, LongList removeIds) {
        this.ids = ids;
        this.names = names;
        this.labels = labels;
        this.fromIds = fromIds;
        this.toIds = toIds;
        this.extraIds = extraIds;
        this.addIds = addIds;
        this.removeIds = removeIds;
    }

    @Override
    public int getType() {
        return 47;
    }

    /**
     * Fields are added in argument order. An empty list writes nothing for its field.
     */
    @Override
    public void writeRequest(DataOutput output) throws IOException {
        ProtoMessage request = new ProtoMessage(MessageDescriptors.HISTORY_UPDATE_REQUEST);

        if (ids != null) {
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                request.addLong(1, ids.get(i));
            }
        }

        if (names != null) {
            int size = names.size();
            for (int i = 0; i < size; i++) {
                String name = (String) names.elementAt(i);
                request.addString(2, name);
            }
        }

        if (labels != null) {
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                String label = (String) labels.elementAt(i);
                request.addString(3, label);
            }
        }

        if (fromIds != null) {
            int size = fromIds.size();
            for (int i = 0; i < size; i++) {
                request.addLong(4, fromIds.get(i));
            }
        }

        if (toIds != null) {
            int size = toIds.size();
            for (int i = 0; i < size; i++) {
                request.addLong(5, toIds.get(i));
            }
        }

        if (extraIds != null) {
            int size = extraIds.size();
            for (int i = 0; i < size; i++) {
                request.addLong(6, extraIds.get(i));
            }
        }

        if (addIds != null) {
            int size = addIds.size();
            for (int i = 0; i < size; i++) {
                request.addLong(7, addIds.get(i));
            }
        }

        if (removeIds != null) {
            int size = removeIds.size();
            for (int i = 0; i < size; i++) {
                request.addLong(8, removeIds.get(i));
            }
        }

        request.writeTo((OutputStream) output);
    }

    public void setReady(boolean ready) {
    }

    @Override
    public boolean readResponse(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.parse(MessageDescriptors.HISTORY_UPDATE_RESPONSE, input);
        int responseCode = ProtoCodec.getInt(response, 1, -1);
        int errorCode = ProtoCodec.getInt(response.getMessage(2), 1, -1);
        // Reset before the switch so that only a code 0 response leaves it true.
        ready = false;

        switch (responseCode) {
            case 0:
                ready = true;
                setReady(true);
                break;
            case 1:
                setReady(false);
                // falls through to report the error code
            default:
                // The error value comes from the nested message at field 2 of the response.
                AccountSession.getInstance().handleResult(errorCode);
        }

        return true;
    }
}
