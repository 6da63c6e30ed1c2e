/*
 * Request that sends a boolean state with a kind value and then reports a mapped result to an
 * RmiConfirmRequest. A requestId other than -1, set only by the first constructor, switches write
 * from an optInMessage in envelope field 1 to an optOutMessage in envelope field 2. read stores
 * the reply's result code and text and passes the nested error code to AccountSession. process
 * must run after read, because it switches on the stored result code.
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

/**
 * RPC sent to the server to accept or decline the terms of service.
 */
public class ConsentMessage extends Request
{




    private int resultCode;
    private String errorText;
    /**
     * -1 means no requestId was given; write uses this value only to choose between the two
     * message shapes.
     */
    private int requestId = -1;
    private final boolean flag;
    private final int kind;
    private final RmiConfirmRequest listener;
    /**
     * Null when the object is built through the requestId constructor; process then skips logging
     * the error text.
     */
    private final LogMessageSender handler;

    public ConsentMessage(boolean newState, int kind, int requestId, RmiConfirmRequest listener)
    {
        this(newState, kind, listener, null);
        this.requestId = requestId;
    }

    public ConsentMessage(boolean newState, int kind, RmiConfirmRequest listener, LogMessageSender payload)
    {
        flag = newState;
        this.kind = kind;
        this.listener = listener;
        handler = payload;
    }

    @Override
    public int getTypeId()
    {
        return 83;
    }

    @Override
    public void write(DataOutput dataoutput)
        throws IOException
    {
        ProtoMessage envelope = new ProtoMessage(MessageDescriptors.consentEnvelope);
        if (requestId == -1)
        {
            ProtoMessage optIn = new ProtoMessage(MessageDescriptors.optInMessage);
            optIn.setBool(1, flag);
            optIn.setInt(2, kind);
            envelope.setMessage(1, optIn);
        }
        else
        {
            ProtoMessage optOut = new ProtoMessage(MessageDescriptors.optOutMessage);
            optOut.setBool(2, flag);
            optOut.setInt(3, kind);
            optOut.setInt(1, 0);
            envelope.setMessage(2, optOut);
        }
        envelope.writeTo((OutputStream) dataoutput);
    }

    @Override
    public boolean read(DataInput datainput)
        throws IOException
    {
        ProtoMessage protomessage = ProtoCodec.parse(MessageDescriptors.consentReply, datainput);
        resultCode = ProtoCodec.getInt(protomessage, 1, -1);
        errorText = ProtoCodec.getString(protomessage, 3, 1);
        // The error code comes from field 1 of nested message 2, defaulting to -1 when unset, and
        // AccountSession receives it for every reply.
        int i = ProtoCodec.getInt(protomessage.getMessage(2), 1, -1);
        AccountSession.getInstance().handleResult(i);
        return true;
    }

    @Override
    public void process()
    {
        // Result codes map to listener values as follows: 0 gives 0, 1 gives 1 and 2 gives 3. Any
        // other code, including the -1 default, notifies no one, and only code 0 logs the error
        // text.
        switch (resultCode)
        {
        default:
            break;

        case 2: // '\002'
            if (listener != null)
                listener.onResult(3);
            break;

        case 1: // '\001'
            if (listener != null)
                listener.onResult(1);
            break;

        case 0: // '\0'
            if (handler != null)
                handler.logMessage(errorText);
            if (listener != null)
                listener.onResult(0);
            break;
        }
    }
}
