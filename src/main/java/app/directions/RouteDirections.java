/*
 * Holds a single route, as getMaxRouteCount allows only one. It either wraps a RouteSession or
 * starts empty from an icon cache, uses source index 0 and reports itself not final, and parse
 * builds one from a message.
 */
package app.directions;

import proto.ProtoMessage;
import app.map.RemoteIconCache;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Directions with a zero flag value, written out as the node at index 0.
 */
public class RouteDirections extends Directions {
	public RouteDirections(RouteSession sys) {
		super(sys, null);
		this.flagValue = 0;
	}

	public RouteDirections(RemoteIconCache cache) {
		super(cache);
		this.flagValue = 0;
	}

	public static RouteDirections parse(ProtoMessage message, RemoteIconCache icons) throws IOException {
		RouteDirections result = new RouteDirections(icons);
		// A message that applyNode rejects yields an IOException rather than a partly filled
		// result.
		if (!result.applyNode(message)) {
			throw new IOException("Malformed directions stream.");
		} else {
			return result;
		}
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		this.buildNode(0).writeTo((OutputStream) output);
	}

	@Override
	public Directions copyInstance() {
		// The copy wraps what createInfo returns, so it keeps the single-route behavior.
		return new RouteDirections(this.createInfo());
	}

	@Override
	public int getMaxRouteCount() {
		return 1;
	}

	@Override
	int getSourceIndex() {
		return 0;
	}

	/** 0 while no route is loaded (no segment), as getSegmentPointCount counts no points. */
	public int getMainIndex() {
		TrackSegments segment = this.currentSegment();
		return segment == null ? 0 : segment.getMainIndex();
	}

	@Override
	public boolean isNotFinal() {
		return true;
	}
}
