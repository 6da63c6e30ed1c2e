/*
 * Asks for a timeout with an empty request. When the reply code is 0, it reads the timeout from
 * field 1 inside field 1 of field 3 and passes it to the TimeListener.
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

public class TimeoutRequest extends Request {

    private long timeoutMillis;
    private boolean enabled;
    private TimeListener listener;

    public TimeoutRequest(TimeListener listener) {
        this.listener = listener;
    }

    /**
     * Recomputes enabled from field 1 and passes the nested status to the account session for
     * every reply.
     */
    private void handleStatus(ProtoMessage message) {
        int status = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        enabled = message.getInt(1) == 0;
        AccountSession.getInstance().handleResult(status);
    }

    @Override
    public int getTypeId() { return 84; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        new ProtoMessage(MessageDescriptors.TIMEOUT_REQUEST).writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.TIMEOUT_RESPONSE, stream);
        enabled = message.getInt(1) == 0;
        if (enabled) {
            // Read only on success; otherwise timeoutMillis keeps its previous value, which is 0
            // on a fresh request.
            timeoutMillis = ProtoCodec.getLong(message.getMessage(3).getMessage(1), 1);
        }
        handleStatus(message);

        // A zero timeout, as after a failed reply on a fresh request, sends no callback.
        if (listener != null && timeoutMillis != 0L) {
            listener.onTime(timeoutMillis);
        }
        return true;
    }

    @Override
    public void onFinish() {
    }
}
