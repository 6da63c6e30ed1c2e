/*
 * Network request that asks either for trips at a stop id (kind 1) or for a route between two
 * points (kind 2). writeTo wraps the matching request message in an envelope with a result limit
 * of maxResults, which defaults to 20. readFrom parses the response, and a status of 0 in field 1
 * marks success and fills stopNames and stopIds. deliver then passes both vectors and the success
 * flag to the callback.
 */
package app.directions;

import geo.E6Point;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import proto.descriptors.MessageDescriptors;

public class TripQuery extends Request {
	private final int kind;
	private String stopId;
	private E6Point start;
	private E6Point end;
	private int maxResults = 20;
	private final ResultsCallback listener;
	private boolean success;
	private Vector stopNames;
	private Vector stopIds;

	public TripQuery(final E6Point start, final E6Point end, final ResultsCallback listener) {
		this.start = start;
		this.end = end;
		this.listener = listener;
		// kind is set by the constructor and decides getType, writeTo and which fields are used.
		this.kind = 2;
	}

	public TripQuery(final String stopId, final ResultsCallback listener) {
		this.stopId = stopId;
		this.listener = listener;
		this.kind = 1;
	}

	private void writeMaxResults(final ProtoMessage m, final int tag) {
		final ProtoMessage limit = new ProtoMessage(MessageDescriptors.limitMessage);
		limit.setInt(2, this.maxResults);
		m.set(tag, limit);
	}

	private ProtoMessage buildStopRequest() {
		final ProtoMessage sr = new ProtoMessage(MessageDescriptors.stopRequestMessage);
		sr.set(1, this.stopId);
		this.writeMaxResults(sr, 2);
		return sr;
	}

	private ProtoMessage buildRouteRequest() {
		final ProtoMessage rr = new ProtoMessage(MessageDescriptors.routeRequestMessage);
		final ProtoMessage startPt = new ProtoMessage(MessageDescriptors.latLngMessage);
		startPt.setInt(1, this.start.getLatitudeE6());
		startPt.setInt(2, this.start.getLongitudeE6());
		// Start goes in field 2 and end in field 1 of the route request.
		rr.set(2, startPt);
		final ProtoMessage endPt = new ProtoMessage(MessageDescriptors.latLngMessage);
		endPt.setInt(1, this.end.getLatitudeE6());
		endPt.setInt(2, this.end.getLongitudeE6());
		rr.set(1, endPt);
		this.writeMaxResults(rr, 3);
		return rr;
	}

	@Override
	public int getType() {
		// Any kind other than 1 or 2 reports type 0.
		int msgType = 0;
		switch (this.kind) {
			case 1:
				msgType = 81;
				break;
			case 2:
				msgType = 82;
				break;
		}
		return msgType;
	}

	@Override
	public void writeTo(final DataOutput out) throws IOException {
		final ProtoMessage msg = new ProtoMessage(MessageDescriptors.singleMessageEnvelope);
		switch (this.kind) {
			case 1:
				msg.set(1, this.buildStopRequest());
				break;
			case 2:
				msg.set(1, this.buildRouteRequest());
				break;
			// For any other kind nothing is written.
			default:
				return;
		}
		msg.writeTo((OutputStream) out);
	}

	private void extractRouteResults(final ProtoMessage resp) {
		final ProtoMessage results = resp.getSubMessage(2);
		final ProtoMessage stopList = results.getSubMessage(1);
		final int stopCount = stopList.getCount(1);
		this.stopNames = new Vector(stopCount);
		for (int i = 0; i < stopCount; ++i) {
			final ProtoMessage stop = stopList.getRepeatedMessage(1, i);
			this.stopNames.addElement(ActivityDecoder.parseActivity(stop));
		}
		final int idCount = results.getCount(3);
		this.stopIds = new Vector(idCount);
		for (int j = 0; j < idCount; ++j) {
			final ProtoMessage stopInfo = results.getRepeatedMessage(3, j);
			// The first field is parsed as a number, so a non-numeric value throws
			// NumberFormatException.
			final Long stopId = new Long(stopInfo.getStringValue(1));
			final String ids = stopInfo.getText(2);
			this.stopIds.addElement(new TimestampedKey(stopId, ids));
		}
	}

	@Override
	public boolean readFrom(final DataInput in) throws IOException {
		final ProtoMessage resp = ProtoCodec.parse(MessageDescriptors.responseMessage, in);
		final int step = resp.getInt(1);
		// On a nonzero status the result vectors keep their earlier values, which are null if none
		// were read before.
		if (step != 0) {
			this.success = false;
		} else {
			this.success = true;
			this.extractRouteResults(resp);
		}
		// Returns true whether or not the status marked success.
		return true;
	}

	@Override
	public void deliver() {
		if (this.listener != null) {
			this.listener.onResults(this.stopNames, this.stopIds, this.success);
		}
	}
}
