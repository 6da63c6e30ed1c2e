/*
 * Network request of type 38 that sends optional text, number, tag and payload fields as one
 * length-prefixed protobuf message. On reading the reply it posts a success or failure task to the
 * session sink and passes failures to the account session.
 */
package app.consent;

import app.directions.AccountSession;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;
import session.SessionController;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class SubmitRequestPacket extends Request {
    final String text;
    final Long number;
    final String tag;
    final byte[] payload;
    private final SessionController sink;
    final Listener callback;
    private boolean sent;

    public SubmitRequestPacket(String text, Long number, String tag, byte[] payload, SessionController sink, Listener callback) {
        this.text = text;
        this.number = number;
        this.tag = tag;
        this.payload = payload;
        this.sink = sink;
        this.callback = callback;
    }

    @Override
    public int getType() {
        return 38;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.submitDescriptor);
        if (text != null) {
            message.set(2, text);
        }
        // An empty payload array is treated like null, so message 4 is left out.
        if (payload != null && payload.length > 0) {
            ProtoMessage payloadMsg = new ProtoMessage(MessageDescriptors.payloadDescriptor);
            payloadMsg.set(1, payload);
            message.set(4, payloadMsg);
        }
        if (number != null) {
            message.set(3, number.longValue());
        }
        if (tag != null) {
            message.set(5, tag);
        }
        if (sent) {
            message.set(6, true);
        }
        // The message size is written as a 4-byte int before the raw bytes so the reader can frame
        // the message.
        output.writeInt(message.getSize());
        message.writeRawTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.read(MessageDescriptors.submitResponseDescriptor, input);
        // Both codes default to -1 when absent; only code 0 counts as success.
        int code = ProtoCodec.getInt(response, 1, -1);
        int errorCode = ProtoCodec.getInt(response.getMessage(2), 1, -1);
        switch (code) {
            case 0:
                if (sink != null) {
                    sink.post(new SubmitSuccessTask(this));
                }
                break;
            default:
                // The failure task is posted only when the nested error code is 0. The account
                // session gets the error code for every non-zero code, even when there is no sink.
                if (errorCode == 0 && sink != null) {
                    sink.post(new SubmitFailureTask(this, code));
                }
                AccountSession.getInstance().handleResult(errorCode);
                break;
        }
        return true;
    }
}
