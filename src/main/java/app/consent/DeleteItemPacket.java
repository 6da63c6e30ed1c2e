/*
 * Sends request type 90, which asks the server to delete one history entry named by the report's
 * time and details. Any non-zero response code has its error value passed to the account session.
 */
package app.consent;

import app.directions.AccountSession;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class DeleteItemPacket extends Request {
    private ReportInfo info;

    public DeleteItemPacket(ReportInfo info) {
        this.info = info;
    }

    @Override
    public int getType() {
        return 90;
    }

    @Override
    public void writeRequest(DataOutput output) throws IOException {
        ProtoMessage request = new ProtoMessage(MessageDescriptors.DELETE_HISTORY_REQUEST);

        // The entry is a nested message with the time as a long in field 1 and the details string
        // in field 2. It is added to the request as field 1.
        ProtoMessage delete = new ProtoMessage(MessageDescriptors.DELETED_HISTORY_ENTRY);
        delete.setLong(1, info.getTime().longValue());
        delete.setString(2, info.getDetails());
        request.addMessage(1, delete);

        request.writeTo((OutputStream) output);
    }

    @Override
    public boolean readResponse(DataInput input) throws IOException {
        ProtoMessage response = ProtoCodec.parse(MessageDescriptors.DELETE_HISTORY_RESPONSE, input);
        int responseCode = ProtoCodec.getInt(response, 1, -1);
        int errorCode = ProtoCodec.getInt(response.getMessage(2), 1, -1);
        // Code 0 needs no further action. Every other code passes the error value from the nested
        // message at field 2 to handleResult. The method returns true either way.
        switch (responseCode) {
            case 0:
                break;
            default:
                AccountSession.getInstance().handleResult(errorCode);
        }

        return true;
    }
}
