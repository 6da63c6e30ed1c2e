/*
 * Network request of type 92 that asks the server about consent for one labelled code. write sends
 * a CONSENT_REQUEST holding one item with the label and code. read records whether response field
 * 1 is 0. execute then reports that boolean to the callback. It is not retried.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;

public class ConsentRequest extends Request {
    private final String label;
    private final int code;
    private final BooleanCallback callback;
    private boolean consented;

    public ConsentRequest(String label, int code, BooleanCallback callback) {
        this.label = label;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public int getType() {
        return 92;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        ProtoMessage request = new ProtoMessage(MessageDescriptors.CONSENT_REQUEST);
        ProtoMessage inner = new ProtoMessage(MessageDescriptors.CONSENT_ITEM);
        inner.setString(1, label);
        inner.setInt(2, code);
        request.setMessage(1, inner);
        request.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.parseFrom(MessageDescriptors.CONSENT_RESPONSE, input);
        // Any value other than 0 in field 1 counts as refused.
        consented = response.getInt(1) == 0;
        return true;
    }

    /**
     * If read never ran, consented is still false and the callback gets false. A null callback is
     * skipped.
     */
    @Override
    public void execute() {
        if (callback != null) {
            callback.onResult(consented);
        }
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
