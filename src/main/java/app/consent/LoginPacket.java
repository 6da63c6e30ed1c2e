/*
 * Sends a login request carrying a name, the app name and the current wall-clock time, then
 * reduces the server's status to 0 or 1 for an RmiConfirmRequest. The listener is notified
 * synchronously inside read(), not in a later onResponse() step as the other packets here do.
 */
package app.consent;

import R.AppContext;
import R.Clock;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class LoginPacket extends Request {
    private final String name;
    private final RmiConfirmRequest listener;
    private int status;
    private int resultCode;

    public LoginPacket(String name, RmiConfirmRequest callback) {
        this.name = name;
        this.listener = callback;
    }

    @Override
    public int getTypeId() {
        return 91;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The time placed in field 3 is taken when the packet is written, not when it was
        // constructed.
        Clock clock = AppContext.getServices().getClock();
        ProtoMessage loginInfo = new ProtoMessage(MessageDescriptors.LOGIN_INFO);
        loginInfo.setString(1, name);
        loginInfo.setString(2, AppContext.getAppName());
        loginInfo.setLong(3, clock.wallClockMillis());

        ProtoMessage loginRequest = new ProtoMessage(MessageDescriptors.LOGIN_REQUEST);
        loginRequest.setMessage(1, loginInfo);

        loginRequest.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.read(MessageDescriptors.LOGIN_RESPONSE, input);
        status = ProtoCodec.getInt(response, 1, -1);
        // resultCode is stored, but only status decides what the listener hears.
        resultCode = ProtoCodec.getInt(response.getMessage(2), 1, -1);
        notifyStatus();
        return true;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * Collapses the status to a binary code: 0 stays 0, and every other value, including -1 for a
     * missing field, becomes 1.
     */
    private void notifyStatus() {
        if (listener != null) {
            listener.onResult(status == 0 ? 0 : 1);
        }
    }
}
