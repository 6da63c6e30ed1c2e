/*
 * Request of type 65 that sends a check-in and reports its result. write packs the name, the value
 * and an optional subtitle into a check-in request proto. read decodes the response and, on code
 * 0, parses the nested entry with ActivityDecoder.parseLap. notifyListener then passes the success
 * flag, that entry and the sent value to the listener.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.descriptors.MessageDescriptors;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import util.StringUtil;

public class CheckInPacket extends Request {
    private final String name;
    private final String value;
    private final String extra;
    private ResultListener listener;
    private boolean success;
    private ContentInfo result;

    public CheckInPacket(String owner, String type, String subtitle, ResultListener listener) {
        this.name = owner;
        this.value = type;
        this.extra = subtitle;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 65;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        ProtoMessage out2 = new ProtoMessage(MessageDescriptors.CHECK_IN_REQUEST);
        ProtoMessage export = new ProtoMessage(MessageDescriptors.CHECK_IN);
        // The owner goes in field 2 and the type in field 1 of the inner check-in message.
        export.setString(2, name);
        export.setString(1, value);
        // Field 5 is left out entirely when the subtitle is empty.
        if (!StringUtil.isEmpty(extra)) {
            export.setString(5, extra);
        }
        out2.setMessage(1, export);

        // Casts the DataOutput to OutputStream, so the stream given must be both.
        out2.writeTo((OutputStream) out);
    }

    @Override
    public boolean read(DataInput in) throws IOException {
        ProtoMessage msg = ProtoCodec.parse(MessageDescriptors.CHECK_IN_RESPONSE, in);
        int code = msg.getInt(1);
        // A non-zero code leaves result null; read still returns true either way.
        this.success = code == 0;
        if (this.success) {
            // The entry sits two levels down, in field 1 of the field-3 message.
            ProtoMessage msg2 = msg.getMessage(3);
            msg2 = msg2.getMessage(1);
            ContentInfo out = ActivityDecoder.parseLap(msg2);
            result = out;
        }
        return true;
    }

    @Override
    public void notifyListener() {
        if (listener != null) {
            // The value, that is the type, is passed back so the listener can tell which check-in
            // finished.
            listener.onResult(success, result, value);
        }
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
