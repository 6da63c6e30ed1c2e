/*
 * Fetches a list of StatusRecord entries with an empty request and reports the outcome to a
 * ListCallback in onFinish. It calls onItems with the array after code 0 and onEmpty after any
 * other code.
 */
package app.consent;

import app.directions.AccountSession;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class RouteListRequest extends Request {

    private boolean loaded;
    private StatusRecord[] routes;
    private ListCallback listener;

    public RouteListRequest(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getTypeId() { return 237; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        new ProtoMessage(MessageDescriptors.ROUTE_LIST_REQUEST).writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.ROUTE_LIST_RESPONSE, stream);
        int code = ProtoCodec.getInt(message, 1, -1);
        int status = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        // Reset before parsing, so a failed reply leaves routes null.
        routes = null;
        switch (code) {
            case 0:
                int count = message.getCount(3);
                Vector vector = new Vector();
                // Each field 3 entry becomes one StatusRecord, in order. Zero entries yield an
                // empty array, and onItems still receives it rather than onEmpty being called.
                for (int n = 0; n < count; n++) {
                    ProtoMessage item = message.getMessageAt(3, n);
                    vector.addElement(new StatusRecord(item));
                }
                routes = new StatusRecord[vector.size()];
                vector.copyInto(routes);
                loaded = true;
                break;

            default:
                loaded = false;
                // Failure codes pass the nested status to the account session.
                AccountSession.getInstance().handleResult(status);
                break;
        }

        return true;
    }

    @Override
    public void onFinish() {
        // Without a listener the result is dropped.
        if (listener != null) {
            if (loaded) {
                listener.onItems(routes);
            } else {
                listener.onEmpty();
            }
        }
    }
}
