/*
 * Sends one payload as a network Request and reports the parsed reply to a single UpdateListener.
 * writeBody serializes the payload, readBody parses the reply as a SYNC_RESPONSE, and onDone marks
 * the request done and passes that reply to the callback; SyncRequestSender sets itself as that
 * callback and uses isDone to tell whether it is still waiting.
 */
package app.session;

import proto.descriptors.MessageDescriptors;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Outbound request that wraps a payload and reports completion
 * through {@link #onDone()}.
 */
public class SyncRequest extends Request {

    private ProtoMessage response;
    private ProtoMessage payload;
    private UpdateListener callback;
    /**
     * Set by onDone even when no response was read or no callback is set, so isDone then reports
     * true.
     */
    private boolean done = false;

    public SyncRequest(ProtoMessage data) {
        payload = data;
    }

    public void setCallback(UpdateListener c) {
        callback = c;
    }

    @Override
    public boolean isPriority() {
        return false;
    }

    @Override
    public int getTypeId() {
        return 0x4d;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public void writeBody(DataOutput out) throws IOException {
        // The cast requires out to be an OutputStream, as a DataOutputStream is; any other
        // DataOutput throws ClassCastException.
        payload.writeTo((OutputStream) out);
    }

    @Override
    public boolean needsResponse() {
        return true;
    }

    @Override
    public boolean readBody(DataInput in) throws IOException {
        this.response = ProtoCodec.parse(MessageDescriptors.SYNC_RESPONSE, in);
        return true;
    }

    @Override
    public void onDone() {
        done = true;
        // If readBody never stored a response, the callback is not called.
        if (response == null) {
            return;
        }
        UpdateListener l = this.callback;
        if (l == null) {
            return;
        }
        l.onRecordChanged(response);
    }

}
