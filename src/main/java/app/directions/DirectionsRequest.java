/*
 * Builds a directions request inside an envelope message, sends it, and decodes the server's
 * reply. writeTo fills the request from the name, optional details, extras, origin payload and
 * label. readFrom sets accepted from the status and, only when accepted, decodes an
 * ActivityRecord. onComplete passes both to the optional StatusCallback, and the request is not
 * retryable.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import app.ui.BinaryPayload;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

/**
 * Sends a named item with optional details and attachment, then reports whether the server accepted it.
 */
public class DirectionsRequest extends Request {
    private final String[] extras;
    private final BinaryPayload origin;
    private final String label;
    private String name;
    private ProtoMessage payload;
    private boolean avoidTolls;
    private boolean reverse;
    private StatusCallback callback;
    private boolean accepted;
    private ActivityRecord result;
    
	public DirectionsRequest(String name, ProtoMessage details, String[] extras, BinaryPayload stops, boolean routeNow, boolean shareBack, StatusCallback handler) {
		// Label is null here, and by the position of the delegated arguments routeNow goes to the
		// avoidTolls flag and shareBack to reverse.
		this(name, details, extras, stops, null, routeNow, shareBack, handler);
	}
	
    public DirectionsRequest(String name, ProtoMessage details, String[] extras, BinaryPayload routeNow, String label, boolean shareBack, boolean autoStart, StatusCallback handler) {
        this.name = name;
        this.payload = details;
        this.extras = extras;
        this.origin = routeNow;
        this.label = label;
        this.avoidTolls = shareBack;
        this.reverse = autoStart;
        this.callback = handler;
    }
    
    /**
     * Copies at most the first two extras into list field 4 of details at positions 0 and 1,
     * skipping empty ones; any later entries are ignored.
     */
    private void addExtras(ProtoMessage details) {
        if (extras != null) {
            if (extras.length > 0 && !StringUtil.isEmpty(extras[0]))
                details.addString(4, 0, extras[0]);
            if (extras.length > 1 && !StringUtil.isEmpty(extras[1]))
                details.addString(4, 1, extras[1]);
        }
    }
    
	@Override
	public int getType() {
		return 64;
	}
	
	@Override
	public void writeTo(DataOutput out) throws IOException {
		// An unnamed request that carries an origin gets a looked-up default name, which stays in
		// the field for later writes.
		if (StringUtil.isEmpty(this.name) && this.origin != null) {
			this.name = StringLookup.lookup(223);
		}
		
		ProtoMessage envelope = new ProtoMessage(MessageDescriptors.directionsEnvelope);
		ProtoMessage req = new ProtoMessage(MessageDescriptors.directionsRequest);
		req.putString(4, this.name);
		req.putInt(1, 0);
		req.putBool(2, true);
		
		addExtras(this.payload);
		if (this.payload != null) {
			// avoidTolls is sent only together with details; without them field 8 is false.
			req.putBool(8, this.avoidTolls);
			req.putMessage(5, this.payload);
		} else {
			req.putBool(8, false);
		}
		
		req.putBool(2, this.reverse);
		if (this.origin != null) {
			ProtoMessage ctx = new ProtoMessage(MessageDescriptors.originRef);
			ctx.putBytes(1, this.origin.data);
			ctx.addString(2, this.origin.fileName);
			req.putMessage(7, ctx);
		}
		if (!StringUtil.isEmpty(this.label)) {
			req.putString(11, this.label);
		}
		
		envelope.putMessage(1, req);
		envelope.writeTo((OutputStream) out);
	}
	
	@Override
	public boolean readFrom(DataInput in) throws IOException {
		ProtoMessage env = ProtoCodec.read(MessageDescriptors.directionsResponse, in);
		int status = env.getInt(1);
		this.accepted = (status == 0);
		
		// On a non-zero status result stays null, so the callback gets false and null.
		if (this.accepted) {
			ProtoMessage resp = env.getMessage(3);
			ProtoMessage activityMsg = resp.getMessage(1);
			this.result = ActivityDecoder.parseActivity(activityMsg);
		}
		return true;
	}
	
	public String getLabel() {
		ProtoMessage msg = this.payload;
		// Null when no details were given.
		return msg == null ? null : ProtoCodec.readString(msg, 2);
	}
	
	@Override
	public void onComplete() {
		if (this.callback != null) {
			this.callback.onStatus(this.accepted, this.result);
		}
	}
	
	@Override
	public boolean isRetryable() {
		return false;
	}
}
