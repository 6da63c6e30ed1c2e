/*
 * Sends a panorama's timestamp, title, label text, optional location and collection, then reports
 * the server's result code to a Switchable listener. readFrom turns the reply into success and
 * resultCode. onComplete logs the outcome and enables or disables the listener, while onFailed
 * only refreshes it.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import R.Log2;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.descriptors.MessageDescriptors;

public class SyncMessage extends Request {
	private final Panorama source;
	private final Switchable listener;
	private boolean success;
	private int resultCode;

	public SyncMessage(Panorama source, Switchable listener) {
		this.source = source;
		this.listener = listener;
		this.success = false;
	}

	@Override
	public int getType() {
		return 93;
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		ProtoMessage msg = new ProtoMessage(MessageDescriptors.syncRequest);
		msg.putLong(1, this.source.getTimestamp());
		msg.putString(3, this.source.getTitle());
		msg.putString(4, this.source.getLabelText());
		if (this.source.getLatLng() != null) {
			msg.putMessage(6, this.source.getLatLng().toProto());
		}
		msg.putMessage(2, this.source.getCollection());
		msg.writeTo((OutputStream) output);
	}

	@Override
	public boolean readFrom(DataInput input) throws IOException {
		ProtoMessage msg = ProtoCodec.read(MessageDescriptors.syncResponse, input);
		if (!msg.hasField(1)) {
			this.success = false;
			// -1 marks a reply without a code, so the log shows a bare "e".
			this.resultCode = -1;
			return true;
		}
		this.resultCode = msg.getInt(1);
		this.success = (resultCode == 0);
		return true;
	}

	@Override
	public void onComplete() {
		// Logs "s" on success, otherwise "e", or for code 3 "e=3".
		Log2.write((short) 85, "r", success ? "s"
			: ("e" + (this.resultCode != -1 ? ("=" + this.resultCode) : "")));
		if (this.listener != null) {
			this.listener.setEnabled(this.success);
		}
	}

	@Override
	public boolean isRetryable() {
		return false;
	}

	@Override
	public void onFailed() {
		// A failed request refreshes the listener instead of changing its enabled state.
		if (this.listener != null) {
			this.listener.refresh();
		}
	}
}
