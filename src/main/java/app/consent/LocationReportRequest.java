/*
 * Sends one location report request and hands the parsed reply to a ProgressListener2. writeTo
 * packs precision and radius into a nested point message, plus the sample count, interval,
 * priority and two flags. On code 0, parseFrom keeps field 3 and the field 4 list. onFinish then
 * passes them, with the deadline, to the sink, or calls onTick with the deadline when the reply
 * failed.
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
import java.util.Vector;

public class LocationReportRequest extends Request {

    private final int precision, radius, sampleCount, interval, priority;
    private final long deadline;
    private final boolean sendImmediately, includeExtras;
    private final ProgressListener2 sink;
    private ProtoMessage payload;
    private Vector items;
    private boolean loaded;

    // Full constructor
    public LocationReportRequest(int precision, int radius, int sampleCount, int interval,
                                 ProgressListener2 sink, long deadline, int priority,
                                 boolean sendImmediately, boolean includeExtras) {
        this.precision = precision;
        this.radius = radius;
        this.sampleCount = sampleCount;
        this.interval = interval;
        this.sink = sink;
        this.deadline = deadline;
        this.priority = priority;
        this.sendImmediately = sendImmediately;
        this.includeExtras = includeExtras;
    }

    // Simplified constructor for the common case, will send immediately with priority 10
    public LocationReportRequest(int precision, int radius, ProgressListener2 listener) {
        // Sets sample count and interval to 1, deadline to -1 and includeExtras to false.
        this(precision, radius, 1, 1, listener, -1, 10, true, false);
    }

    @Override
    public int getTypeId() { return 63; }

    @Override
    public boolean isBroadcast() { return true; }

    @Override
    public boolean isEnabled() { return true; }

    @Override
    public boolean isComplete() { return false; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        ProtoMessage header = new ProtoMessage(MessageDescriptors.LOCATION_REPORT_REQUEST);
        ProtoMessage coordinates = new ProtoMessage(MessageDescriptors.LOCATION_REPORT_POINT);
        // both values are sent scaled by ten
        coordinates.setInt(1, 10 * precision);
        coordinates.setInt(2, 10 * radius);
        header.setMessage(1, coordinates);
        header.setInt(2, sampleCount);
        header.setInt(3, interval);
        // The deadline is never written to the message; it stays local and only reaches the sink
        // in onFinish.
        header.setInt(5, priority);
        header.setBool(6, sendImmediately);
        header.setBool(7, includeExtras);
        header.writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.LOCATION_REPORT_RESPONSE, stream);
        int code = ProtoCodec.getInt(message, 1, -1);
        int status = ProtoCodec.getInt(message.getMessage(2), 1, -1);
        switch (code) {
            case 0:
                payload = message.getMessage(3);
                // A new Vector is built on each parse and filled with the field 4 entries in
                // order. Zero entries still set loaded to true, with an empty Vector.
                items = new Vector();
                int count = message.getCount(4);
                for (int n = 0; n < count; n++) {
                    items.addElement(message.getMessageAt(4, n));
                }
                loaded = true;
                break;

            default:
                loaded = false;
                // Any non-zero code, including -1 when field 1 is absent, goes to the account
                // session's status handling.
                AccountSession.getInstance().handleResult(status);
                break;
        }

        return true;
    }

    @Override
    public void onFinish() {
        // sink is used without a null check, so every instance needs a non-null sink.
        if (loaded) {
            sink.onUpdate(payload, items, deadline);
        } else {
            sink.onTick(deadline);
        }
    }
}
