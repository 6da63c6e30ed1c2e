/*
 * Sends an empty action request and reads back a status-tagged response, routing the nested result
 * to a ResponseListener. read() decodes the response, records success only for status 0, and
 * otherwise gives the result code to AccountSession. The request framework then calls
 * onResponse(), which calls dispatch() only after a successful read. dispatch() either posts the
 * work to the SessionController or calls dispatchResult() directly on the current thread.
 */
package app.consent;

import app.directions.AccountSession;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import session.SessionController;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class ActionPacket extends Request {
    private final ResponseListener listener;
    private final SessionController callback;
    private final boolean retryable;
    /**
     * Protected so RetryPacket can pass the decoded response on after the base onResponse() has
     * run.
     */
    protected ProtoMessage payload;
    protected boolean succeeded;

    public ActionPacket(ResponseListener listener, SessionController callback, boolean retryable) {
        this.listener = listener;
        this.callback = callback;
        this.retryable = retryable;
    }

    /**
     * Does nothing without a listener. The result sits two levels down, in field 1 of message
     * field 3. A non-null callback gets it wrapped in a ResponseDispatcher to post, so the
     * listener runs wherever the controller runs posted work.
     */
    public static void dispatch(ProtoMessage response, SessionController callback, ResponseListener listener) {
        if (listener != null) {
            ProtoMessage response2 = response.getMessage(3).getMessage(1);
            if (callback != null) {
                callback.post(new ResponseDispatcher(listener, response2));
            } else {
                dispatchResult(listener, response2);
            }
        }
    }

    static void dispatchResult(ResponseListener listener, ProtoMessage response) {
        // A missing field 1 reads as -1 and, like any code other than 0, 1 or 2, notifies nothing.
        // Every case reports a fixed negative result with null arguments.
        switch (ProtoCodec.getInt(response, 1, -1)) {
            case 0:
                listener.onLoginResult(false, null);
                break;
            case 1:
                listener.onSessionResult(null, null, null, false, null);
                break;
            case 2:
                listener.onStatusResult(false, null);
                break;
        }
    }

    @Override
    public int getTypeId() {
        return 71;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        ProtoMessage request = new ProtoMessage(MessageDescriptors.ACTION_REQUEST);
        request.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        payload = ProtoCodec.read(MessageDescriptors.ACTION_RESPONSE, input);
        int entryStatus = ProtoCodec.getInt(payload, 1, -1);
        int resultCode = ProtoCodec.getInt(payload.getMessage(2), 1, -1);

        // Missing status reads as -1, so it counts as a failure and its result code (also -1 when
        // absent) goes to AccountSession. The method returns true either way.
        switch (entryStatus) {
            case 0:
                succeeded = true;
                break;
            default:
                succeeded = false;
                AccountSession.getInstance().handleResult(resultCode);
                break;
        }
        return true;
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void onResponse() {
        if (succeeded) {
            dispatch(payload, callback, listener);
        }
    }
}
