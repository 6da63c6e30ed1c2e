/*
 * Sends a state change with a type and, from the four-argument constructor, a sharing flag and a
 * mode. The reply code is kept, and onFinish forwards 0 or 1 to the RmiConfirmRequest callback.
 * The nested status is always passed to the account session, whatever the code.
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

public class StateChangeRequest extends Request {

    private int type;
    private RmiConfirmRequest callback;
    private boolean flag;
    private int count;
    private int errorCode;
    private int result;
    private final boolean batched;

    public StateChangeRequest(int type, RmiConfirmRequest listener) {
        this.type = type;
        this.callback = listener;
        batched = false;
    }

    public StateChangeRequest(boolean sharing, int mode, int type, RmiConfirmRequest listener) {
        this.flag = sharing;
        this.count = mode;
        this.type = type;
        this.callback = listener;
        // batched decides whether writeTo adds fields 2 and 3; the two-argument constructor leaves
        // it false.
        batched = true;
    }

    @Override
    public int getTypeId() { return 51; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        ProtoMessage session = new ProtoMessage(MessageDescriptors.STATE_CHANGE);
        session.setInt(1, type);
        if (batched) {
            session.setBool(2, flag);
            session.setInt(3, count);
        }

        ProtoMessage request = new ProtoMessage(MessageDescriptors.STATE_CHANGE_REQUEST);
        request.setMessage(1, session);
        request.writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.STATE_CHANGE_RESPONSE, stream);
        result = ProtoCodec.getInt(message, 1, -1);
        errorCode = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        // Called for every reply, including code 0.
        AccountSession.getInstance().handleResult(errorCode);
        return true;
    }

    @Override
    public void onFinish() {
        // Codes other than 0 and 1, including -1 for a missing field, reach no callback. For
        // example, a reply with code 2 ends silently.
        switch (result) {

            case 0:
                // The callback may be null, in which case the result is dropped.
                if (callback != null) {
                    callback.onResult(0);
                }
                break;

            case 1:
                if (callback != null) {
                    callback.onResult(1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isBroadcast() {
        return false;
    }
}
