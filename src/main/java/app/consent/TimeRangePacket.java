/*
 * Network request of type 234 that sends a start value, end value and duration, and reads back a
 * status and an optional start time. deliver then reports that outcome to a ProgressListener.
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

public class TimeRangePacket extends Request {
    private ProgressListener listener;
    private long endValue;
    private long startValue;
    private long duration;
    private long startTime;
    /**
     * Decides which listener method deliver calls.
     */
    private boolean hasValue;

    public TimeRangePacket(long startValue, long endValue, long duration, ProgressListener listener) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.duration = duration;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 234;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.timeRangeDescriptor);
        message.add(1, startValue);
        message.set(2, endValue);
        message.set(3, duration);
        // Unlike SubmitRequestPacket, no length prefix is written before the message.
        message.writeTo((OutputStream) output);
    }

    @Override
    public boolean read(DataInput input) throws IOException {
        ProtoMessage message = ProtoCodec.read(MessageDescriptors.timeRangeResponseDescriptor, input);
        // A missing status counts as -1 and so as failure; only status 0 reads field 3 as the
        // start time and sets hasValue.
        int code = ProtoCodec.getInt(message, 1, -1);
        int errorCode = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        switch (code) {
            case 0:
                startTime = message.getLong(3);
                this.hasValue = true;
                break;
            default:
                this.hasValue = false;
                // A non-zero status passes the nested error code, -1 if absent, to the account
                // session.
                AccountSession.getInstance().handleResult(errorCode);
                break;
        }
        return true;
    }

    @Override
    public void deliver() {
        // With no listener the outcome is dropped. Otherwise exactly one is called: onProgress with
        // the start time, or onFinished.
        if (listener != null) {
            if (hasValue) {
                listener.onProgress(startTime);
            } else {
                listener.onFinished();
            }
        }
    }
}
