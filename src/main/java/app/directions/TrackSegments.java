/*
 * Decodes a route track proto into points, per-point timestamps, legs and the stop entries shown
 * for them, and can write them back. The parsing constructor runs parseHeader, readSegments,
 * readTimestamps and buildLegs in that order; timestamps and legs index into points, so points
 * must exist first. It shares state with the Directions context: lengthValue sets the point
 * precision for both reading and writing, the context flags set how legs are grouped, and
 * collapsePairs and expandGroups reset context.pointIndex after rebuilding the entries.
 */
package app.directions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;
import proto.descriptors.MessageDescriptors;
import geo.E6Point;
import geo.ZoomLevel;
import map.GeoMath;
import proto.ProtoCodec;
import proto.ProtoMessage;
import app.map.LabelFormatter;
import util.StringUtil;

public class TrackSegments {

	/**
	 * One ChatRecord per field-10 leg, including any stop leg added by buildLegs; each leg's index
	 * points into points.
	 */
	ChatRecord[] legs;
	private E6Point[] points;
	/**
	 * Stop entries built from pinned legs; collapsePairs and expandGroups replace this array.
	 */
	private RouteNode[] entries;
	
	private E6Point[] anchors;
	E6Point firstPoint;
	private E6Point lastPoint;

	private int startOffset;
	private boolean hasStartOffset;
	private int indexOffset;
	private boolean hasRange;
	
	/**
	 * Field 3; together with startOffset it gives the first point's default time.
	 */
	int mainIndex;
	private String label;
	private ProtoMessage startNode;
	private ProtoMessage endNode;
	private boolean paired;
	
	final Directions context;
	/**
	 * Empty until readTimestamps fills one value per point; set back to empty on an out-of-range
	 * mark.
	 */
	private int[] timestamps;
	/**
	 * True only when every segment's delta stream ended at EOF.
	 */
	private boolean valid;

	
	/**
	 * Leaves points, legs and entries null; getEntry, getEntryCount and getLegPoint check for
	 * that.
	 */
	TrackSegments(Directions context) {
		this.context = context;
		timestamps = new int[0];
		valid = false;
	}
	
	TrackSegments(Directions context, ProtoMessage msg) {
		this.context = context;
		timestamps = new int[0];
		valid = false;
		parseHeader(msg);
		valid = readSegments(msg);
		readTimestamps(msg);
		buildLegs(msg);
	}

	

	
	/**
	 * Refreshes mainIndex, and the start offset only when setTimeOffset is true; timestamps
	 * already computed are not recomputed.
	 */
	void reload(ProtoMessage msg, boolean setTimeOffset) {
		mainIndex = ProtoCodec.getInt(msg, 3);
		if (setTimeOffset) {
			hasStartOffset = msg.has(2);
			startOffset = ProtoCodec.getInt(msg, 2);
		}
	}

	/**
	 * Reads one segment into points starting at ptIdx. Field 8 holds the absolute first point and
	 * field 9 a stream of 16-bit dx, dy pairs, each added to the previous point. Returns true when
	 * the stream ends at EOF and false on any other I/O error.
	 */
	private boolean readPoints(ProtoMessage msg, int ptIdx) {
		ProtoMessage header = msg.getMessage(8);
		
		// The first segment read sets the precision for the whole track; readSegments resets it to
		// -1 beforehand.
		if (context.lengthValue == -1) {
			context.lengthValue = Directions.sizeOf(header);
		}

		points[ptIdx++] = GeoMath.readPoint(header);
		ZoomLevel zoomLevel = GeoMath.readZoom(header);

		byte[] data = msg.getBytes(9);
		// A missing field 9 gives a segment holding only its header point.
		if (data == null) {
			data = new byte[0];
		}
		DataInput in = new DataInputStream(new ByteArrayInputStream(data));

		boolean complete = false;
		try {
			for (;;) {
				int dx = (int) in.readShort();
				int dy = (int) in.readShort();
				E6Point prev = points[ptIdx - 1];
				// Precision 4
				if (context.lengthValue == 4) {
					// At precision 4 each delta is an offset at the segment's zoom level.
					points[ptIdx++] = prev.offset(dx, dy, zoomLevel);
				}
				else {
					// Any other precision adds the deltas to E6 coordinates directly: a previous
					// point (1000, 2000) with delta (5, -3) gives (1005, 1997).
					points[ptIdx++] = new E6Point(prev.getX() + dx, prev.getY() + dy);
				}

			}
		} catch (EOFException eof) {
			// EOF is the normal end of the stream; readShort also throws it when only one byte is
			// left.
			complete = true;
		} catch (IOException e) {
			// ignored
		}
		return complete;
	}
	
	private void parseHeader(ProtoMessage msg) {

		// The has-flags record whether fields 2 and 1 were present, so write emits those fields
		// only in that case.
		hasStartOffset = msg.has(2);
		startOffset = ProtoCodec.getInt(msg, 2);
		hasRange = msg.has(1);
		indexOffset = ProtoCodec.getInt(msg, 1);
		label = ProtoCodec.getString(msg, 6);
		mainIndex = ProtoCodec.getInt(msg, 3);
		startNode = msg.getMessage(4);
		endNode = msg.getMessage(5);
	}




	/**
	 * Spreads each field-12 time mark over the points since the previous mark, in proportion to
	 * distance. Example: start time 0, a mark at point 2 with time 60, and segment lengths 10 and
	 * 20 give a total of 30, so point 1 gets 0+60*10/30=20 and point 2 gets 60.
	 */
	private void readTimestamps(ProtoMessage msg) {
		int p = points.length;
		int nt = msg.getCount(12);
		// Without marks, timestamps stays empty.
		if (nt == 0) {
			return;
		}

		// The first point's time is startOffset plus mainIndex, unless a mark at index 0 replaces
		// it.
		int last = startOffset + mainIndex;
		timestamps = new int[p];
		timestamps[0] = last;

		int[] lengths = new int[p];
		int lastIdx = 0;

		// lengths[i] is the distance from point i-1 to point i; lengths[0] stays 0.
		for (int i = 1; i < p; i++)
			lengths[i] = (int) Math
					.sqrt((double) points[i].distanceSquared(points[i - 1],
							RouteTracker.ROUTE_TIME_LIMIT));

		for (int i = 0; i < nt; i++) {
			ProtoMessage t = msg.getMessageAt(12, i);
			int next = t.getInt(14);
			int idx = t.getInt(13);
			// A mark beyond the last point discards all timestamps.
			if (idx >= p) {
				timestamps = new int[0];
				return;
			}

			// A mark at index 0 sets the start time directly; any other mark interpolates from
			// lastIdx up to its own index.
			if (idx != 0) {
				long total = 0;
				for (int j = lastIdx; j < idx; j++) {
					total += lengths[j + 1];
				}
				// Avoids dividing by zero when the points up to the mark all coincide.
				if (total == 0)
					total = 1;

				long part = 0;
				for (int j = lastIdx; j < idx; j++) {
					part += lengths[j + 1];
					timestamps[j + 1] = (int) (last + ((long) (next - last) * part)
							/ total);
				}
			} else
				timestamps[0] = next;

			// Each mark becomes the base for the next one; a mark with a lower idx than the
			// previous one runs no interpolation.
			lastIdx = idx;
			last = next;
		}
	}

	/**
	 * Works in two passes: the first sizes points from every segment's count and the second fills
	 * it. Returns false at the first segment that did not end at EOF, leaving firstPoint and
	 * lastPoint unset.
	 */
	private boolean readSegments(ProtoMessage trackInfo) {
		context.lengthValue = -1;

		int segCount = trackInfo.getCount(7);

		// Count total points
		int pointsCount = 0;
		for (int i = 0; i < segCount; i++) {
			ProtoMessage area = trackInfo.getMessageAt(7, i);
			pointsCount += Directions.countPoints(area);
		}
		points = new E6Point[pointsCount];

		int ptIdx = 0;
		for (int i = 0; i < segCount; i++) {
			ProtoMessage area = trackInfo.getMessageAt(7, i);
			boolean complete = readPoints(area, ptIdx);
			if (!complete)
				return false;
			ptIdx += Directions.countPoints(area);
		}

		// With zero points, this index throws ArrayIndexOutOfBoundsException.
		firstPoint = points[0];
		lastPoint = points[points.length - 1];

		return true;
	}
	
	
	private void buildLegs(ProtoMessage message) {
		
		int nsPoints = message.getCount(10);

		// Makes sure the last leg is kind 4 by appending a stop leg at the final point, labelled
		// with the context end point; this changes the message passed in.
		if (nsPoints > 0 && message.getMessageAt(10, nsPoints - 1).getInt(1) != 4) {
				// Add absent stop node
			ProtoMessage node = new ProtoMessage(MessageDescriptors.ROUTE_LEG);
			node.setString(7, LabelFormatter.format(context.endPoint));
			node.setInt(5, points.length - 1);
			node.setInt(1, 4);
			message.addMessage(10, node);
			++nsPoints;
		}
		
		legs = new ChatRecord[nsPoints];
		anchors = new E6Point[nsPoints];
		paired = false;
		boolean lastTemp = false;
		
		for (int i = 0; i < nsPoints; i++) {
			// Create leg node
			legs[i] = new ChatRecord();
			legs[i].setRecord(message.getMessageAt(10, i));
	
			
			// Clamps a leg index past the end of the track to the last point.
			if (legs[i].getIndex() >= points.length - 1)
				// Makes us think that it's a destination
				legs[i].setIndex(points.length - 1);
			
			legs[i].setOwner(anchors[i] = points[legs[i].getIndex()]);
			// Detect two consecutive legs of kind 2
			if (!paired && context.isFlagOne()) {
				if (legs[i].getKind() == 2) {
					if (lastTemp)
						paired = true;
					lastTemp = true;
				} else
					lastTemp = false;
			}
		}

		Vector entriesVec = new Vector();
		boolean selected = false;
		RouteComposite currentComposite = null;
		for (int i = 0; i < legs.length; i++) {
			ChatRecord leg = legs[i];
			
			int legIdx = leg.getIndex();
			if (leg.isPinned()) {
				// Kind-2 legs become stops. When paired, consecutive ones share one composite
				// until a pinned leg of another kind closes it.
				if (leg.getKind() == 2) {
					RouteNode dest = new RouteNode(leg, i, 0, legIdx,
							points[legIdx], leg.getTag());
					if (isPaired()) {
						if (currentComposite == null) {
							currentComposite = new RouteComposite(leg, i,
									legIdx, points[legIdx], leg.getTag());
							entriesVec.addElement(currentComposite);
						}
						currentComposite.addLeg(dest);
					} else {
						entriesVec.addElement(dest);
					}
				} else {
					// Leg kind 1 stays 1 and kind 4 maps to 3; every other kind maps to 0.
					int kind = 0;
					switch (leg.getKind()) {
					case 1: kind = 1; break;
					case 4: kind = 3; break;
					default:
					}
					// Closing a composite copies the sender of a kind-3 leg, or otherwise the
					// body, onto the composite's owner.
					if (currentComposite != null) {
						String body = (kind == 3) ? legs[i].getSender() : legs[i].getBody();
						currentComposite.getOwner().setBody(body);
						currentComposite = null;
					}
					RouteNode entry = new RouteNode(leg, i, kind, legIdx, points[legIdx], leg.getTag());
					entriesVec.addElement(entry);
					// Under flag one, each non-end entry is followed by a kind-2 entry at the next
					// leg's point, and the first such entry is selected.
					if (context.isFlagOne() && kind != 3) {
						if (!selected) {
							entry.setSelected(true);
							selected = true;
						}
						int ip = legs[i + 1].getIndex();
						entriesVec.addElement(new RouteNode(leg, i, 2, ip, points[ip], legs[i + 1].getTag()));
					}
					
				}
			}
			
		}
		
		entries = new RouteNode[entriesVec.size()];
		entriesVec.copyInto(entries);
	}
	
	
	
	/**
	 * At precision 1 the delta is the raw E6 difference; otherwise it is the pixel difference at
	 * zoom 22.
	 */
	private int deltaX(int idx) {
		E6Point a = points[idx - 1];
		E6Point b = points[idx];
		if (context.lengthValue == 1) {
			return b.getX() - a.getX();
		} else {
			ZoomLevel zl = ZoomLevel.forLevel(22);
			return b.getPixelX(zl) - a.getPixelX(zl);
		}
	}

	private int deltaY(int idx) {
		E6Point a = points[idx - 1];
		E6Point b = points[idx];
		if (context.lengthValue == 1) {
			return b.getY() - a.getY();
		} else {
			ZoomLevel zl = ZoomLevel.forLevel(22);
			return b.getPixelY(zl) - a.getPixelY(zl);
		}
	}
	
	private boolean fitsShort(int x) {
		if (x < Short.MIN_VALUE || x > Short.MAX_VALUE) {
			return false;
		}
		return true;
	}

	
	
	public RouteNode getEntry(int idx) {
		return entries == null ? null : entries[idx];
	}

	

	/**
	 * Writes header fields only when they were present on read. Points are then re-encoded as
	 * segments: each delta that fits in 16 bits is appended to the current segment, and one that
	 * does not closes it and starts a new segment.
	 */
	public void write(ProtoMessage out) {
		
		if (hasStartOffset()) {
			out.setInt(2, getStartOffset());
		}
		if (hasRange()) {
			out.setInt(1, getIndexOffset());
		}
		
		if (!StringUtil.isEmpty(label)) {
			out.setString(6, label);
		}
	
		
	
		
		// Field 3 is written only under flag zero, and then as -1 rather than mainIndex.
		if (context.isFlagZero()) {
			int mi = -1;
			out.setInt(3, mi);
		}
	
		// endNode is written only together with startNode.
		if (startNode != null) {
			out.setMessage(4, startNode);
			out.setMessage(5, endNode);
		}
		
		
		E6Point header = points[0];
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(payload);
		
		try {
			for (int i = 1; i < points.length; ++i) {
				int dx = deltaX(i);
				int dy = deltaY(i);

				if (fitsShort(dx) && fitsShort(dy)) {
					stream.writeShort(dx);
					stream.writeShort(dy);
				} else {
					// The point that did not fit becomes the absolute header of the new segment,
					// so no position is lost; a jump of 40000 in x, for example, exceeds 32767.
					byte[] log = payload.toByteArray();
					out.addMessage(7, Directions.wrapWithPayload(Directions.toNode(header, context.lengthValue), log));
					payload = new ByteArrayOutputStream();
					stream = new DataOutputStream(payload);
					header = points[i];
					
				}
			}
		} catch (IOException e) {
			// do nothing
		}

		// The final segment is always written, even when it holds no deltas.
		out.addMessage(7, Directions.wrapWithPayload(Directions.toNode(header, context.lengthValue),
				payload.toByteArray()));

		// Save route nodes (except the last)
		for (int i = 0; i < legs.length - 1; i++) {
			// On read, buildLegs appends a kind-4 stop leg again whenever the last leg is not one.
			out.addMessage(10, legs[i].getRecord());
		}

		return;
	}








	public boolean isValid() {
		return valid;
	}

	public int getEntryCount() {
		return entries == null ? 0 : entries.length;
	}
	
	
	// Requests
	public ChatRecord getLeg(int idx) {
		return legs[idx];
	}

	public int getLegCount() {
		return legs.length;
	}
	
	public E6Point getLegStart(int i) {
		return (legs[i].getOwner());
	}

	public int getLegPoint(int i) {
		// Returns 0 when legs are unset or the slot is null.
		return ((legs == null) || (legs[i] == null)) ? 0 : legs[i].getIndex();
	}
	
	public E6Point[] getPoints() {
		return points;
	}

	public int getEntryValue(int i) {
		return (entries == null || entries[i] == null) ? 0 : entries[i]
				.getLength();
	}

	
	public E6Point getFirstPoint() {
		return (firstPoint);
	}

	public long getEntryDuration(int i) {
		// The duration comes from the timestamp of the entry's owning leg.
		return entries[i].getOwner().getTimestamp();
	}
	
	public E6Point getLastPoint() {
		return lastPoint;
	}
	
	public int getStartOffset() {
		return startOffset;
	}

	public boolean isDoubled(int i) {
		// True for kind-2 legs, the kind that pairing groups.
		return (legs[i].getKind() == 2);
	}

	public boolean hasStartOffset() {
		return hasStartOffset;
	}

	public int getIndexOffset() {
		return indexOffset;
	}

	public boolean hasRange() {
		return hasRange;
	}

	
	public String getLabel() {
		return label;
	}

	public int getMainIndex() {
		return mainIndex;
	}

	
	
	public ProtoMessage getStartNode() {
		return startNode;
	}

	public ProtoMessage getEndNode() {
		return endNode;
	}

	public boolean isPaired() {
		return paired;
	}


	
	
	public boolean hasFlaggedEntry() {
		// Stops at the first tagged leg.
		for (int i = 0; i < getLegCount(); i++) {
			if (getLeg(i).isTagged()) {
				return true;
			}
		}
		return false;
		
	}
	

	/**
	 * Replaces each run of attached entries with their single parent composite; does nothing
	 * unless paired.
	 */
	public void collapsePairs() {
	
		if (isPaired()) {
			
			Vector entriesVec = new Vector();
			RouteComposite currentComposite = null;
			for (int i = 0; i < entries.length; i++) {
				RouteNode entry = entries[i];
				if (entry.isAttached()) {
					if (currentComposite != entry.getParent()) {
						currentComposite = entry.getParent();
						entriesVec.addElement(currentComposite);
					}
				} else {
					entriesVec.addElement(entry);
				}
			}
			entries = new RouteNode[entriesVec.size()];
			entriesVec.copyInto(entries);

			// Reset index
			context.pointIndex = 0;
		}
	}
	
	/**
	 * Flattens each ready destination composite back into its legs; runs only under flag one.
	 */
	public void expandGroups() {
		if (!context.isFlagOne()) {
			return;
		}
		
		Vector entriesVec = new Vector();
		for (int i = 0; i < entries.length; i++) {
			RouteNode entry = entries[i];
			if (entry.isDestination() && entry.isReady()) {
				RouteComposite composite = (RouteComposite) entry;
				for (int j = 0; j < composite.getLegCount(); j++) {
					entriesVec.addElement(composite.getLeg(j));
				}
			} else {
				entriesVec.addElement(entry);
			}
		}
		entries = new RouteNode[entriesVec.size()];
		entriesVec.copyInto(entries);

		// Reset index
		context.pointIndex = 0;
	}
	
	/**
	 * True only when paired and some entry is a destination.
	 */
	public boolean hasSplitEntry() {
		if (!isPaired()) {
			return false;
		}
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].isDestination()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the raw leg records for field 17.
	 */
	public boolean hasExtension() {
		for (int i = 0; i < legs.length; i++) {
			if (legs[i].getRecord().has(17)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the internal array, either one value per point or empty.
	 */
	public int[] getTimestamps() {
		return timestamps;
	}





	/** The number of stops (getEntryCount). */
	public int size() {
		return getEntryCount();
	}

	/** The stop at this index (getEntry). */
	public RouteNode get(int idx) {
		return getEntry(idx);
	}

	/** Whether the route has a label to show above its stops (header field 6). */
	public boolean isShown() {
		return !StringUtil.isEmpty(label);
	}

	/** Whether a leg of the route lists alerts (field 17, hasExtension). */
	public boolean isWarning() {
		return hasExtension();
	}
}
