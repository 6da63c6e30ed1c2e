/*
 * Builds a directions request as a protobuf message, sends it length-prefixed, and decodes the
 * answer into routes, suggested waypoints or a status code. write serializes the output of
 * buildRequest. read decodes the answer, stores it in response and calls parseResponse.
 * parseResponse sets status, parses options, adjusts status and only then branches to routes or
 * suggestions. The is* accessors are used both inside parseResponse and by callers afterwards, so
 * status must be final before that branch. checkWaypointDistance can set status 1 before anything
 * is sent.
 */
package app.navigation;

import app.core.CoordinateConverter;
import app.diagnostics.MapsLog;
import brut.gmm.BrutException;
import brut.gmm.Entry;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import proto.descriptors.MessageDescriptors;
import R.Log2;
import geo.GeoPoint;
import geo.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InterruptedIOException;

// Request type 28
public class DirectionsRequest extends Request {
	/**
	 * Sent unchanged as field 1 of the request.
	 */
	private final int mode;
	/**
	 * Sent as field 24. Value 0 adds a point message to the request, and value 2 needs at least
	 * two routes in the answer.
	 */
	private final int action;
	/**
	 * Sent in order as repeated field 2. The last entry's title is given to the last parsed
	 * waypoint, so a successful parse needs at least one waypoint.
	 */
	private final Waypoint[] waypoints;
	/**
	 * startBearing and startSpeed are -1 from the three-argument constructor; any negative value
	 * is left out of the start hint.
	 */
	private float startBearing;
	private float startSpeed;
	/**
	 * Passed into every parsed Trip.
	 */
	private boolean useTraffic;

	/**
	 * Parsed from answer field 14 before routes, because each Trip is built with them.
	 */
	private RouteOption[] options;
	/**
	 * Codes read by the accessors: 0 success, 2 ambiguous waypoints, 3 no suggestion, 4 retry, 5
	 * not found, 7 over query limit; checkWaypointDistance sets 1.
	 */
	private int status;
	private Trip[] routes;
	private Waypoint[] suggestedWaypoints;
	/**
	 * Passed to each Trip and marked with a trailing '*' in toString.
	 */
	private Waypoint currentWaypoint;
	/**
	 * Sent as field 5; stays 1 unless the full constructor overrides it.
	 */
	private int travelMode = 1;
	/**
	 * Sent as repeated field 10; null sends no options.
	 */
	private RouteOption[] routeOptions;
	/**
	 * Set by read before parseResponse runs; getWaypointStatus reads it.
	 */
	private ProtoMessage response;

	/**
	 * Reads each entry of repeated field 14 as a RouteOption. If any entry yields null, the whole
	 * result is dropped and an empty array is returned, so callers get every option or none.
	 */
	static RouteOption[] parseOptions(ProtoMessage response) {
		int optionCount = response.getCount(14);
		RouteOption[] result = new RouteOption[optionCount];

		for (int i = 0; i < optionCount; i++) {
			ProtoMessage bundle = response.getMessage(14, i);
			RouteOption option = RouteOption.fromBundle(bundle);
			result[i] = option;
			if (option == null) {
				MapsLog.logDebug("DirectionsRequest", "Option with no value: " + bundle.getInt(1));
				return new RouteOption[0];
			}
		}

		return result;
	}

	/**
	 * Builds one Trip per entry of field 8. The display type comes from enum field 13 (default 0).
	 * Values above 2 become 0, and 2 becomes 3 when flag 23 is set. For example, 2 with the flag
	 * gives 3, and 5 gives 0.
	 */
	private Trip[] parseRoutes(ProtoMessage response, Waypoint[] waypoints) {
		int routeCount = response.getCount(8);
		Trip[] result = new Trip[routeCount];
		int methodIndex = ProtoCodec.getEnumValue(response, 13, 0x00);
		if (methodIndex > 2) {
			methodIndex = 0;
		}
		int displayType = methodIndex;
		if (methodIndex == 0x02 && ProtoCodec.getFlag(response, 23)) {
			displayType = 0x03;
		}
		for (int i = 0; i < routeCount; i++) {
			ProtoMessage routeBundle = response.getMessage(8, i);
			result[i] = new Trip(routeBundle, waypoints, startBearing, startSpeed, action, useTraffic, currentWaypoint, displayType,
					options);
		}
		return result;
	}

	/**
	 * Builds one Waypoint per entry of field 5 from that entry's first nested field 7 message.
	 * Only the last waypoint gets finalTitle: with 3 entries, index 2 gets the title and 0 and 1
	 * get null. The type from field 15 is applied only when that field is present.
	 */
	private static Waypoint[] parseWaypoints(ProtoMessage response, String finalTitle) {
		int count = response.getCount(5);
		Waypoint[] result = new Waypoint[count];
		for (int i = 0; i < count; i++) {
			ProtoMessage waypointBundle = response.getMessage(5, i);
			ProtoMessage pointBundle = waypointBundle.getMessage(7, 0);
			if (i == count - 1) {
				result[i] = new Waypoint(pointBundle, finalTitle);
			}
			else {
				result[i] = new Waypoint(pointBundle, null);
			}
			if (waypointBundle.hasField(15)) {
				result[i].setType(waypointBundle.getEnumValue(15));
			}
		}
		return result;
	}

	/**
	 * Reads int field 6 of the index-th waypoint entry, so read must already have stored response.
	 */
	private int getWaypointStatus(int index) {
		ProtoMessage wpBundle = response.getMessage(5, index);
		return wpBundle.getInt(6);
	}

	// Suggestions come from the last waypoint entry of the response
	private static Waypoint[] parseSuggestedWaypoints(ProtoMessage response) {
		int count = response.getCount(5);
		// No waypoint entries gives an empty array, which parseResponse turns into status 3.
		if (count == 0) {
			return new Waypoint[0];
		}

		ProtoMessage bundle = response.getMessage(5, count - 1);
		// Every field 7 message of that entry becomes a suggestion, whereas parseWaypoints uses
		// only the first.
		int suggestionCount = bundle.getCount(7);
		Waypoint[] result = new Waypoint[suggestionCount];
		for (int i = 0; i < suggestionCount; i++) {
			ProtoMessage suggestion = bundle.getMessage(7, i);
			result[i] = new Waypoint(suggestion, null);
		}

		return result;
	}

	private void parseResponse() {
		status = response.getInt(1);
		// Options are parsed before adjustStatus and before routes, because parseRoutes hands them
		// to each Trip.
		options = parseOptions(response);
		// Must run before the status checks below, since it can turn 4 into 2 and so select the
		// suggestions branch.
		adjustStatus();

		if (this.isSuccess()) {
			String finalTitle = waypoints[waypoints.length - 1].getTitle();
			Waypoint[] responseWaypoints = parseWaypoints(response, finalTitle);
			routes = parseRoutes(response, responseWaypoints);
			// Action 2 needs at least two routes; a single route marks the answer as retry (status
			// 4).
			if (action == 2 && routes.length < 2) {
				status = 4;
			}
		}
		else if (this.isAmbiguousWaypoints()) {
			suggestedWaypoints = parseSuggestedWaypoints(response);
			// An ambiguous answer with no suggestions becomes status 3, and suggestedWaypoints is
			// left null rather than empty.
			if (suggestedWaypoints.length == 0) {
				status = 3;
				suggestedWaypoints = null;
			}
		} else {
			MapsLog.logDebug("DirectionsRequest", "Response status: " + status);
		}

	}

	// Status 4 turns into 2 when only the last waypoint has status 2
	private void adjustStatus() {
		// Needs at least two waypoint entries, and a non-zero status on any earlier entry keeps 4.
		// Entry statuses 0,0,2 give 2, while 0,1,2 or a single entry with status 2 stay at 4.
		if (status == 4) {
			int wpCount = response.getCount(5);
			if (wpCount >= 2) {
				for (int i = 0; i < wpCount - 1; i++) {
					if (getWaypointStatus(i) != 0) {
						return;
					}
				}
				if (this.getWaypointStatus(wpCount - 1) == 2) {
					status = 2;
				}
			}
		}
	}

	@Override
	public int getType() {
		return 28;
	}

	/**
	 * Delegates to the three-argument constructor, then overwrites its -1 start hints and its
	 * default travel mode; waypointToAvoid is stored as currentWaypoint.
	 */
	public DirectionsRequest(Waypoint[] waypoints, int mode, float startBearing, float startSpeed, boolean useTraffic, Waypoint waypointToAvoid, int travelMode, int action, RouteOption[] options) {
		this(waypoints, mode, action);
		this.startBearing = startBearing;
		this.startSpeed = startSpeed;
		this.useTraffic = useTraffic;
		currentWaypoint = waypointToAvoid;
		this.travelMode = travelMode;
		routeOptions = options;
	}

	/**
	 * Bearing and speed start at -1 so buildRequest leaves out the start hint; travelMode stays 1
	 * and routeOptions stays null.
	 */
	public DirectionsRequest(Waypoint[] waypoints, int mode, int action) {
		startBearing = -1;
		startSpeed = -1;
		this.waypoints = waypoints;
		this.mode = mode;
		this.action = action;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		// The message is serialized into a buffer first, so its byte count can be written as a
		// 4-byte int ahead of the bytes.
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		ProtoMessage protoReq = buildRequest();
		// Entry.onNaviCommRequest sees the message before serialization.
		Entry.onNaviCommRequest(protoReq);
		protoReq.writeTo(bs);
		out.writeInt(bs.size());
		byte[] msg = bs.toByteArray();
		out.write(msg);
	}

	@Override
	public boolean read(DataInput in) throws BrutException, IOException {
		// A true return means the answer was decoded and parsed; every failure is logged and
		// rethrown.
		try {
			ProtoMessage protoRes = ProtoCodec.read(MessageDescriptors.answerDescriptor, in);
			Entry.onNaviResponse(protoRes);
			response = protoRes;
			parseResponse();
			return true;
		} catch (RuntimeException e) {
			Log2.logError("DA:DirectionsRequest", e);
			MapsLog.logException("DirectionsRequest: Handling request failed", e);
			throw e;
		} catch (InterruptedIOException e) {
			MapsLog.logError(e.toString());
			throw e;
		} catch (IOException e) {
			Log2.logError("DA:DirectionsRequest", e);
			MapsLog.logException("DirectionsRequest: Parse failed", e);
			throw e;
		}
	}

	/**
	 * Checks only exactly two waypoints that both have points. The distance is divided by lonScale
	 * at the first point's latitude, and a result below 2.0 sets status 1 and returns false. Any
	 * other waypoint count or a missing point returns true.
	 */
	public boolean checkWaypointDistance() {
		if (waypoints.length == 2) {
			GeoPoint p1 = waypoints[0].getPoint();
			GeoPoint p2 = waypoints[1].getPoint();
			if ((p1 == null) || (p2 == null)) {
				return true;
			}
			LatLng ll1 = LatLng.of(p1.getLatitude(), p1.getLongitude());
			LatLng ll2 = LatLng.of(p2.getLatitude(), p2.getLongitude());
			double meters = ll1.distanceTo(ll2);
			double distInM = meters / LatLng.lonScale(ll1.getLatitude());
			if (distInM < 2.0) {
				status = 1;
				return false;
			}
		}

		return true;
	}

	public Trip[] getRoutes() {
		return routes;
	}

	public Waypoint[] getSuggestedWaypoints() {
		return suggestedWaypoints;
	}

	/* Straightforward accessors */

	public boolean isSuccess() {
		if (status == 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRetry() {
		if (status == 4) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNotFound() {
		if (status == 5) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isOverQueryLimit() {
		if (status == 7) {
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public boolean hasResponse() {
		return true;
	}

	public boolean isAmbiguousWaypoints() {
		if (status == 2) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNoSuggestion() {
		if (status == 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overrides whatever parseResponse or checkWaypointDistance set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getAction() {
		return action;
	}

	ProtoMessage buildRequest() {
		// Every request carries the mode, all waypoints, the travel mode, a fixed set of flags and
		// ints, and the action.
		ProtoMessage proto = new ProtoMessage(MessageDescriptors.requestDescriptor);
		proto.add(1, this.mode);
		for (int i = 0; i < waypoints.length; i++) {
			ProtoMessage wpBundle = waypoints[i].toBundle();
			proto.add(2, wpBundle);
		}

		proto.setInt(5, travelMode);
		proto.setInt(7, 0);
		proto.setValue(13, true);
		proto.setInt(15, 1);
		proto.setValue(20, true);
		proto.setValue(11, true);
		proto.setValue(25, true);
		proto.setValue(21, true);
		proto.setValue(22, true);
		proto.setValue(16, true);
		proto.setValue(29, true);

		proto.setInt(23, 50);
		proto.setInt(24, action);

		// Action 0 also sends the first waypoint as a point message
		if (action == 0) {
			// Uses waypoints[0].getPoint(), so action 0 needs a first waypoint with a point;
			// fields 2 and 3 are fixed at 100000.
			ProtoMessage msgFreeDrivePointDesc = new ProtoMessage(MessageDescriptors.pointDescriptor);
			ProtoMessage geoPointProtoMsg = CoordinateConverter.toProto(waypoints[0].getPoint());
			msgFreeDrivePointDesc.add(1, geoPointProtoMsg);
			msgFreeDrivePointDesc.setInt(2, 100000);
			msgFreeDrivePointDesc.setInt(3, 100000);
			proto.setValue(9, msgFreeDrivePointDesc);
		}

		if (routeOptions != null) {
			for (RouteOption option : routeOptions) {
				proto.add(10, option.toBundle());
			}
		}

		// The hint is added when either value is non-negative, and each value is cast to int and
		// set only if non-negative. Bearing 90.7 with speed -1 sends only field 1 = 90.
		if (startBearing >= 0 || startSpeed >= 0) {
			ProtoMessage hint = new ProtoMessage(MessageDescriptors.startHintDescriptor);
			if (startBearing >= 0) {
				hint.setInt(1, (int) startBearing);
			}
			if (startSpeed >= 0) {
				hint.setInt(2, (int) startSpeed);
			}
			proto.add(17, hint);
		}

		return proto;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("[");
		b.append(" mode:").append(mode);
		b.append(" action:").append(action);
		b.append(" startBearing:").append(startBearing);
		b.append(" startSpeed:").append(startSpeed);
		b.append(" waypoints: [");
		for (int i = 0; i < waypoints.length; i++) {
			b.append(" ").append(waypoints[i]);
			Waypoint wp = waypoints[i];
			// Compared with equals, so every waypoint equal to currentWaypoint gets the '*'.
			if (wp.equals(currentWaypoint)) {
				b.append("*");
			}
		}
		b.append(" ] ]");
		return b.toString();
	}
}
