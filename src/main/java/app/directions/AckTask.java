/*
 * Fetches a response with a request that has no fields set, and feeds it to a
 * DirectionsOptionsCache. readFrom decodes the reply into the response field, and onComplete
 * passes that stored reply to the handler's setOptions with a false flag. Results are marked
 * non-cacheable.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.descriptors.MessageDescriptors;

/**
 * Sends an empty request and hands the response to the options cache.
 */
public class AckTask extends Request {
	final DirectionsOptionsCache handler;
	private ProtoMessage response;

	public AckTask(DirectionsOptionsCache handler) {
		this.response = null;
		this.handler = handler;
	}

	@Override
	public int getType() {
		return 43;
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		ProtoMessage msg = new ProtoMessage(MessageDescriptors.ackRequest);
		msg.writeTo((OutputStream) output);
	}

	@Override
	public boolean readFrom(DataInput input) throws IOException {
		this.response = ProtoCodec.read(MessageDescriptors.ackResponse, input);
		return true;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public void onComplete() {
		// Response is null until readFrom stores it.
		this.handler.setOptions(this.response, false);
	}
}
