package app.ui;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import app.directions.Panorama;
import app.directions.StringLookup;
import app.map.TimeFormat;
import R.Log2;
import map.GeoMath;
import net.Request;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;
import util.StringUtil;

/**
 * <p>Request that reports an event about a destination to the server.</p>
 * <p>The request is sent as a protocol-buffer message holding the event
 * type, the kind of destination and its details. The reply is passed to a
 * listener, or its error text is shown.</p>
 */
public class ReceiptRecord extends Request {

    /**
     * The owner's context supplies the client id for field 8 and the navigator used to show server
     * errors.
     */
    final PlacemarkSender owner;

    private final ProtoMessage message;

    private final StatusListener callback;

    private ProtoMessage reply;

    /**
     * <p>Creates a new event report request.</p>
     *
     * @param owner             The handler managing the request.
     * @param panorama          The destination the report is about.
     * @param eventType         The event code.
     * @param callback          The listener to notify when finished.
     */
    public ReceiptRecord(PlacemarkSender owner,
            Panorama panorama,
            int eventType,
            StatusListener callback) {
        super();
        this.owner = owner;
        this.callback = callback;

        // Build the protobuf message
        this.message = new ProtoMessage(MessageDescriptors.EVENT_REQUEST);
        this.message.setInt(1, eventType);
        // The type is computed before the other fields because field 7 is added only for type 2.
        int direction = computeType(panorama);
        this.message.setInt(2, direction);
        this.message.set(3, buildDisplayName(panorama));
        this.message.set(4, panorama.getLabelText());
        this.message.set(5, panorama.getDisplayField());
        // Sent as decimal text, so a destination without a timestamp sends "-1".
        this.message.set(6, String.valueOf(panorama.getTimestamp()));
        // Type 2 means the destination is neither official nor timestamped and has a location with
        // byte level 0 or 14, so the location is always present here.
        if (direction == 2) {
            // Include the location
            this.message.set(7, GeoMath.toProto(panorama.getLatLng()));
        }
        // Field 8 is left unset when the context has no inner context.
        if (owner.host.getMapView() != null) {
            this.message.set(8, owner.host.getMapView().getId());
        }
    }

    /*
     * Classifies the destination: 0, 2 when it has a location with byte
     * level 0 or 14, else 1.
     */
    private int computeType(Panorama panorama) {
        int type;
        // Official or timestamped destinations take type 0 before the location is looked at.
        if (panorama.isOfficial() || panorama.getTimestamp() != -1) {
            type = 0;
        } else if (panorama.getLatLng() != null
                && (panorama.getByteLevel() == 0
                || panorama.getByteLevel() == 14)) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    /*
     * Formats the destination description.
     */
    private String buildDisplayName(Panorama panorama) {
        String displayName;
        // For this kind the name combines the title with a start time read from the destination's
        // proto data, formatted as time and month-day.
        if (panorama.isTypeSix()) {
            Calendar c = Calendar.getInstance();
            long startTime = ProtoCodec.readTime(panorama.getProtoRef(),
                    110, 121);
            c.setTime(new Date(startTime));
            displayName = StringUtil.format(
                    StringLookup.lookup(805),
                    panorama.getTitle(),
                    TimeFormat.formatTime(c),
                    TimeFormat.formatMonthDay(c)
            );
        } else {
            displayName = panorama.getTitle();
        }
        return displayName;
    }

    @Override
    public int getTypeId() {
        // Identifies this request kind to the request layer.
        return 56;
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Stream the protobuf message
        this.message.writeTo((OutputStream) output);
    }

    @Override
    public boolean readFrom(DataInput input) throws IOException {
        // Parse the server reply
        reply = ProtoCodec.parse(
                MessageDescriptors.EVENT_RESPONSE,
                input
        );
        // The reply is always accepted once parsed, and execute reads it afterwards.
        return true;
    }

    @Override
    public boolean isReady() {
        // Always ready
        return true;
    }

    @Override
    public void execute() {
        // Notify listener of completion
        callback.onDone();
        // Reply field 1 equal to 0 means success. Any other value shows field 2 as the error text,
        // and the listener gets no message.
        if (reply.getInt(1) == 0) {
            // Success
            String name = reply.getString(3);
            String message = reply.getString(4);
            callback.onMessage(name, message);
            Log2.log(
                (short) 79, "s",
                "t=" + this.message.getInt(1) + ",f=p"
            );
        } else {
            // Error from server
            this.owner.host
                    .getNavigator().showMessage(reply.getString(2));
        }
    }
}
