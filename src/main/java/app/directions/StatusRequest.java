/*
 * Network request of type 80 that sends a name and a flag as a STATUS_REQUEST and is handled
 * asynchronously. read keeps the inner message's field 8 only when the reply's status is 0.
 * execute passes the result to the owner, or null when no field 8 was kept.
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

public class StatusRequest extends Request {
    private final ResponseHandler owner;
    private final String name;
    private final boolean flag;
    private ProtoMessage result;

    public StatusRequest(ResponseHandler owner, String name, boolean flag) {
        this.owner = owner;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public int getType() {
        return 80;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.STATUS_REQUEST);
        message.setString(1, name);
        message.setBool(2, flag);
        message.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage message = ProtoCodec.parseFrom(MessageDescriptors.STATUS_RESPONSE, input);
        ProtoMessage inner = ProtoCodec.getMessage(message, 1);
        if (inner == null) {
            this.result = null;
        } else {
            // A missing enum reads as 1, so a status is accepted only when it is explicitly 0.
            // Example: inner field 1 absent gives a null result.
            switch (ProtoCodec.getEnum(inner, 1, 1)) {
                case 0:
                    this.result = inner.getMessage(8);
                    break;
                default:
                    this.result = null;
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute() {
        // The owner must not be null. If read did not run or failed, result is still null.
        owner.handle(result);
    }
}
