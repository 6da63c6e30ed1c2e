/*
 * Sends one SESSION_INFO entry built from a ReportInfo's time and details. The reply only matters
 * on failure, when its status goes to the account session.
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

public class SessionInfoRequest extends Request {

    private ReportInfo source;

    public SessionInfoRequest(ReportInfo source) {
        this.source = source;
    }

    @Override
    public int getTypeId() { return 96; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.SESSION_INFO_REQUEST);
        ProtoMessage notify = new ProtoMessage(MessageDescriptors.SESSION_INFO);
        // The time is unboxed with longValue, so the source must return a non-null Long.
        notify.setLong(1, source.getTime().longValue());
        notify.setString(2, source.getDetails());
        message.addMessage(1, notify);
        message.writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.SESSION_INFO_RESPONSE, stream);
        int code = ProtoCodec.getInt(message, 1, -1);
        int status = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        switch (code) {

            case 0:
                // Success needs no work here; subclasses such as SessionReportTask react in
                // onFinish.
                break;

            default:
                AccountSession.getInstance().handleResult(status);
                break;
        }
        return true;
    }
}
