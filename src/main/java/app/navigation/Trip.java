/*
 * Builds one route from a directions response message and answers position and time queries on it.
 * The constructor decodes the path into a polyline with a spatial index and cumulative distance
 * and time arrays, then parses steps, snapped waypoints, traffic ranges and time offsets. setPath
 * must come first because the later parsers check point indices against the polyline, and
 * parseSegments must precede computeHasTraffic. findNearest and findAllCandidates match a location
 * to polyline segments, and getCumulativeDistance, getTimeTo and estimateTime turn such a match or
 * a distance into route distance or remaining time.
 */
package app.navigation;

import android.os.SystemClock;
import android.text.TextUtils;

import proto.ProtoCodec;
import proto.ProtoMessage;
import geo.BoundingBox;
import geo.GeoPoint;
import geo.LatLng;
import geo.Polyline;
import geo.PolylineBuilder;
import geo.PolylineSection;
import geo.SpatialIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Trip {
    /**
     * Not read in this class; indices 0 and 5 name the two range types computeHasTraffic counts as
     * no traffic.
     */
    public static final String[] TRAFFIC_STATUS_NAMES = new String[] { "TRAFFIC_STATUS_UNKNOWN", "TRAFFIC_STATUS_BLACK", "TRAFFIC_STATUS_RED", "TRAFFIC_STATUS_YELLOW", "TRAFFIC_STATUS_GREEN", "TRAFFIC_STATUS_IRRELEVANT" };
    /**
     * Sort order for findAllCandidates when sorted results are requested.
     */
    private static final Comparator COST_ORDER = new DistanceComparator();
    /**
     * Per polyline point, the running sum of each segment length divided by LatLng.cosFactor of
     * the segment's end latitude.
     */
    private double[] cumTimes;
    /**
     * Per polyline point, the running sum of segment lengths, starting at 0; findSegmentIndex
     * binary-searches it.
     */
    private double[] cumDistances;
    private SpatialIndex spatialIndex;
    private Polyline polyline;
    private int duration;
    private final RouteStep[] stops;
    /**
     * Contiguous ValueRange list from parseSegments; null after reset.
     */
    private ArrayList segments;
    private RouteOption[] options;
    private float costFactor;
    private float timeFactor;
    private final int routeId;
    /**
     * Volatile because reset may replace it; estimateTime reads it once into a local so one call
     * uses a single array throughout.
     */
    private volatile SegmentOffset[] timeOffsets;
    private final int departureType;
    private long createdAt;
    private boolean directOnly;
    private final boolean avoidTolls;
    private boolean hasTraffic = false;
    private DirectionsRequest updateRequest;
    private String label;
    private final int mode;
    private final SnappedWaypoint[] waypoints;
    private int cost;

    /**
     * Field numbers read here: 21 marks a direct-only response, 20 the label and 9 the routes, of
     * which exactly one is accepted; inside that route, 11 is the route id, 1 the duration and 2
     * the cost.
     */
    public Trip(ProtoMessage message, Waypoint[] waypoints, float costFactor, float timeFactor, int mode, boolean avoidTolls, Waypoint mark, int departureType, RouteOption[] options) {
        this.costFactor = costFactor;
        this.timeFactor = timeFactor;
        this.mode = mode;
        this.avoidTolls = avoidTolls;
        this.directOnly = message.getInt(21) != 0;
        this.createdAt = SystemClock.uptimeMillis();
        this.options = options;

        // Zero routes are rejected as well as several.
        if (message.getCount(9) != 1) throw new IllegalArgumentException("Trips with multiple routes are not supported.");

        label = message.getString(20);

        ProtoMessage root = message.getRepeatedMessage(9, 0);

        this.routeId = root.getInt(11);
        this.duration = root.getInt(1);
        this.departureType = departureType;

        GeoPoint[] points = parsePath(root);

        // Must precede parseStops, parseSegments and parseTimeOffsets, which all read the
        // polyline.
        setPath(points);

        Waypoint[] routeWaypoints;

        if (!directOnly) {
            // A null title falls back to the destination's address; the result goes to every
            // parsed step.
            String title = waypoints[waypoints.length - 1].getTitle();
            String destinationTitle = title == null ? waypoints[waypoints.length - 1].getAddress() : title;

            stops = parseStops(root, this.polyline, destinationTitle);
            routeWaypoints = fixDestinationName(waypoints, stops);
        } else {
            // Direct-only responses get no steps, and the requested waypoints are used as they
            // are.
            stops = new RouteStep[0];
            routeWaypoints = waypoints;
        }

        // Only the first and last requested waypoints are used; intermediate ones come from the
        // response.
        this.waypoints = buildWaypoints(root, routeWaypoints[0], routeWaypoints[routeWaypoints.length - 1], mark);

        parseSegments(root);

        // Runs after parseSegments, which fills the list it reads.
        hasTraffic = computeHasTraffic();
        
        // Use the time offsets from the response when present; otherwise derive them from the steps.
        if (!parseTimeOffsets(root)) {
        	buildTimeOffsets();
        	// With step-derived offsets, the cost is the estimated time from the route start.
        	cost = estimateTime(0);
        } else {
            cost = root.getInt(2);
        }
    }

    /**
     * Walks the steps backwards so each step's offset is the sum of the durations of the steps
     * after it: durations 10, 20 and 30 give offsets 50, 30 and 0.
     */
    private void buildTimeOffsets() {
    	if (stops != null) {
	        SegmentOffset[] timeOffsets = new SegmentOffset[stops.length];
	        int offset = 0;
	        
	        for (int i = timeOffsets.length - 1; i >= 0; i--) {
	            timeOffsets[i] = new SegmentOffset(this.stops[i].getPoint(), offset);
	            offset += this.stops[i].getDurationSeconds();
	        }
	
	        this.timeOffsets = timeOffsets;
    	}
    }

    /**
     * Both arrays get one entry per polyline point, and an empty polyline leaves them empty; entry
     * i covers the segments before point i.
     */
    private void computeCumulative() {
        double totalDistance = 0;
        double totalTime = 0;

        cumDistances = new double[polyline.size()];
        cumTimes = new double[polyline.size()];

        if (polyline.size() != 0) {
            cumDistances[0] = 0;
            cumTimes[0] = 0;

            int i = 1;

            while (i < cumDistances.length) {
                double length = polyline.segmentLength(i - 1);

                totalDistance += length;
                totalTime += length / LatLng.cosFactor(polyline.pointAt(i).getLat());
                
                cumDistances[i] = totalDistance;
                cumTimes[i] = totalTime;

                i++;
            }
        }
    }

    /**
     * Returns the step's first sign of type 1, or null when it has none.
     */
    private static GuidanceStep findFirstTurn(RouteStep stop) {
        Iterator iterator = stop.getSigns().iterator();

        while (iterator.hasNext()) {
            GuidanceStep marker = ((GuidanceStep) iterator.next());

            if (marker.getType() == 1) return marker;
        }

        return null;
    }

    /**
     * A point equal to the one before it is moved 8 distance units toward the next point when that
     * point is farther than 8, and if it still equals its predecessor its longitude is raised by
     * 8. With A, A, B and B 100 units away, the second A moves 8% of the way to B.
     */
    static Polyline buildPolyline(GeoPoint[] gpts) {
        int length = gpts.length;
        PolylineBuilder builder = new PolylineBuilder(length);
        LatLng last = null;

        for (int i = 0; i < length; i++) {
            LatLng current = LatLng.fromE6(gpts[i].getLatE6(), gpts[i].getLngE6());

            if (last != null && current.equals(last)) {
                if (i + 1 < length) {
                    LatLng next = LatLng.fromE6(gpts[i + 1].getLatE6(), gpts[i + 1].getLngE6());
                    float distance = next.distanceTo(current);

                    // interpolate writes into current, so the moved point is what gets added.
                    if (distance > 8) LatLng.interpolate(current, next, 8 / distance, current);
                }

                if (current.equals(last)) current.setLng(current.getLng() + 8);
            }

            builder.add(current);
            last = current;
        }

        return builder.build();
    }

    /**
     * For each adjacent pair, step i-1 receives step i through setPreviousStep and step i receives
     * step i-1 through setNextStep.
     */
    private static void linkStops(RouteStep[] stops) {
        int i = 1;

        while (i < stops.length) {
            stops[i - 1].setPreviousStep(stops[i]);
            stops[i].setNextStep(stops[i - 1]);

            i++;
        }
    }

    /**
     * Applies only when the last requested waypoint has no title and the last step has type 16:
     * that waypoint is replaced by a copy named after the first type-6 item, or failing that the
     * first type-7 item, each only if its text is non-empty. The array is cloned, so the caller's
     * array is left unchanged.
     */
    private static Waypoint[] fixDestinationName(Waypoint[] requestedWps, RouteStep[] stops) {
        Waypoint last = requestedWps[requestedWps.length - 1];

        if (TextUtils.isEmpty(last.getTitle()) && stops.length != 0 && stops[stops.length - 1].getType() == 16) {
            Map typeMap = stops[stops.length - 1].getItemsByType();
            List ids = (List) typeMap.get(Integer.valueOf(6));
            List names = (List) typeMap.get(Integer.valueOf(7));

            if (ids != null && ids.size() > 0 && !TextUtils.isEmpty(((StepInstruction) ids.get(0)).getText())) {
                Waypoint[] altered = requestedWps.clone();

                altered[altered.length - 1] = new Waypoint(last, ((StepInstruction) ids.get(0)).getText());
                requestedWps = altered;
            } else if (names != null && names.size() > 0 && !TextUtils.isEmpty(((StepInstruction) names.get(0)).getText())) {
                Waypoint[] altered = requestedWps.clone();

                altered[altered.length - 1] = new Waypoint(last, ((StepInstruction) names.get(0)).getText());
                requestedWps = altered;
            }
        }

        return requestedWps;
    }

    /**
     * Each step gets the speed limits stored in fields 3 and 4 of the step before it, 0 for the
     * first, and its point index from field 5, which must lie on the polyline.
     */
    static RouteStep[] parseStops(ProtoMessage root, Polyline polyline, String destinationTitle) {
        int count = root.getCount(10);
        RouteStep[] steps = new RouteStep[count];
        ProtoMessage previous = null;

        for (int i = 0; i < count; i++) {
            ProtoMessage stop = root.getRepeatedMessage(10, i);
            int longSpeedLim, shortSpeedLim;

            if (previous != null) {
                longSpeedLim = ProtoCodec.getInt(previous, 3);
                shortSpeedLim = ProtoCodec.getInt(previous, 4);
            } else {
                longSpeedLim = shortSpeedLim = 0;
            }
            int index = ProtoCodec.getInt(stop, 5);

            if (index < 0 || index >= polyline.size()) throw new IllegalArgumentException("Step point index out of range.");

            float bearingBefore;
            float bearingAfter;

            // Bearing before is that of the segment ending at the point and bearing after that of
            // the segment starting there; at either end the one existing segment serves both, so
            // index 0 uses bearingAt(0) twice. Fewer than two points give 0.
            if (polyline.size() < 2) {
                bearingBefore = bearingAfter = 0;
            } else {
                if (index > 0) {
                    bearingBefore = polyline.bearingAt(index - 1);
                } else {
                    bearingBefore = polyline.bearingAt(index);
                }

                if (index < polyline.size() - 1) {
                    bearingAfter = polyline.bearingAt(index);
                } else {
                    bearingAfter = polyline.bearingAt(index - 1);
                }
            }
            steps[i] = new RouteStep(stop, polyline.pointAt(index), i, longSpeedLim, shortSpeedLim, bearingBefore, bearingAfter, destinationTitle);
            previous = stop;
        }

        // Linking runs once all steps exist, since each link reaches the neighbouring step.
        linkStops(steps);
        linkTurns(steps);

        return steps;
    }

    /**
     * Each sign with a successor on step i points to the first type-1 sign of step i+1, or null if
     * it has none. The last step is never visited.
     */
    private static void linkTurns(RouteStep[] stops) {
        int i = 0;

        while (i < stops.length - 1) {
            Iterator iterator = stops[i].getSigns().iterator();

            while (iterator.hasNext()) {
                GuidanceStep marker = (GuidanceStep) iterator.next();

                if (marker.hasSuccessor()) marker.setNext(findFirstTurn(stops[i + 1]));
            }

            i++;
        }
    }

    /**
     * The array holds the response's field-16 waypoints between the requested origin and
     * destination, so two intermediate waypoints give four entries; an intermediate whose point
     * equals mark is flagged as snapped.
     */
    private SnappedWaypoint[] buildWaypoints(ProtoMessage root, Waypoint from, Waypoint to, Waypoint waypoint) {
        int length = root.getCount(16);
        SnappedWaypoint[] snapped = new SnappedWaypoint[length + 2];

        snapped[0] = new SnappedWaypoint(from, this);
        snapped[length + 1] = new SnappedWaypoint(to, this);

        for (int i = 0; i < length; i++) {
            snapped[i + 1] = new SnappedWaypoint(root.getRepeatedMessage(16, i), this);

            if (waypoint != null && waypoint.getPoint().equals(snapped[i + 1].getPoint())) {
                snapped[i + 1].setSnapped(true);
            }
        }

        return snapped;
    }

    private List findCandidates(LatLng point, double maxDistance, boolean all) {
        // The box is built from maxDistance plus one, truncated to int; only the distance test
        // below decides what matches.
        List sections = spatialIndex.query(BoundingBox.around(point, (int) (1.0 + maxDistance)));

        if (sections.size() == 0) {
            return null;
        }

        ArrayList matches = new ArrayList();
        LatLng start = new LatLng();
        LatLng end = new LatLng();
        LatLng closest = new LatLng();

        for (int i = 0; i < sections.size(); i++) {
            PolylineSection section = (PolylineSection) sections.get(i);
            int last = section.pointCount() - 1;

            for (int j = 0; j < last; j++) {
                section.getPoint(j, start);
                section.getPoint(j + 1, end);

                double distance = LatLng.distanceToSegment(start, end, point, closest);

                // Only segments strictly closer than maxDistance match; with all true each one
                // adds its own RoutePoint.
                if (distance < maxDistance) {
                    RoutePoint match;

                    if (!all && matches.size() != 0) {
                        // Only the single closest match is kept
                        if (distance < ((RoutePoint) matches.get(0)).distance) {
                            match = (RoutePoint) matches.get(0);
                        } else {
                            match = null;
                        }
                    } else {
                        match = new RoutePoint();
                        matches.add(match);
                    }

                    if (match != null) {
                        match.route = this;
                        match.distance = distance;
                        // How far the point lies off the route, which the guidance reads.
                        match.offset = distance;
                        // Index of the segment's start point in the whole polyline, which
                        // getCumulativeDistance and getTimeTo use.
                        match.index = section.getStartIndex() + j;
                        match.location = LatLng.copyOf(closest);
                        match.heading = LatLng.bearing(start, end);
                    }
                }
            }
        }

        // Null, never an empty list, when nothing lies within range.
        return matches.size() == 0 ? null : matches;
    }

    /**
     * The spatial index and the cumulative arrays are both built from the new polyline, so it is
     * assigned first.
     */
    private void setPath(GeoPoint[] path) {
        this.polyline = buildPolyline(path);
        this.spatialIndex = new SpatialIndex(polyline);
        computeCumulative();
    }

    /**
     * Two passes: the first sizes the array as one start point per leg plus one point per full 4
     * bytes of its field 9, the second fills it.
     */
    static GeoPoint[] parsePath(ProtoMessage root) {
        int count;
        int i = 0;

        count = root.getCount(7);
        
        int length = 0;

        while (i < count) {
        	ProtoMessage leg = root.getRepeatedMessage(7, i);
            byte[] legBytes = leg.getBytes(9);
            length += (legBytes == null ? 0 : legBytes.length / 4) + 1;
            i++;
        }

        GeoPoint[] path = new GeoPoint[length];
        int l = 0;
        i = 0;

        while (i < count) {
        	ProtoMessage leg = root.getRepeatedMessage(7, i);
            // Each leg starts from the absolute point in fields 1 and 2 of message 14 inside its
            // field 8.
            ProtoMessage waypoint = leg.getMessage(8).getMessage(14);

            int lastLat = waypoint.getInt(1);
            int lastLon = waypoint.getInt(2);

            path[l++] = new GeoPoint(lastLat, lastLon);

            byte[] bytes = leg.getBytes(9);

            if (bytes != null) {
                // Each 4 bytes are two big-endian signed 16-bit deltas added to the running
                // latitude and longitude: bytes FF FE 00 03 give -2 and +3. Trailing bytes short
                // of 4 are skipped, matching the count above.
                for (int j = 0; j + 3 < bytes.length;) {
                    lastLat += (short) ((bytes[j++] & 0xFF) << 8) + (bytes[j++] & 0xFF);
                    lastLon += (short) ((bytes[j++] & 0xFF) << 8 | bytes[j++] & 0xFF);

                    path[l++] = new GeoPoint(lastLat, lastLon);
                }
            }
            
            i++;
        }

        return path;
    }

    /**
     * Each field-15 entry ends the current range at its point index, clamped to the last point,
     * and gives the type of the next range; the first range has type 0. With 11 points and entries
     * (4, 2) and (7, 3), the ranges are 0-4 type 0, 4-7 type 2 and 7-10 type 3. An entry that does
     * not move past the previous end adds no range but still sets the next type.
     */
    void parseSegments(ProtoMessage root) {
        segments = new ArrayList();
        
        int lastTrafficOffset = 0;
        int lastTrafficIndex = 0;
        
        int count = root.getCount(15);
        
        for (int i = 0; i < count; i++) {
        	ProtoMessage busySegment = root.getRepeatedMessage(15, i);
            int endOffset = busySegment.getInt(1);

            if (endOffset >= polyline.size()) {
                endOffset = polyline.size() - 1;
            }

            if (endOffset > lastTrafficOffset) {
                segments.add(new ValueRange(lastTrafficOffset, endOffset, lastTrafficIndex));
            }

            lastTrafficIndex = busySegment.getInt(2);
            lastTrafficOffset = endOffset;
        }    

        if (lastTrafficOffset < polyline.size() - 1) {
            segments.add(new ValueRange(lastTrafficOffset, polyline.size() - 1, lastTrafficIndex));
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    void setUpdateRequest(DirectionsRequest updateRequest) {
        this.updateRequest = updateRequest;
    }

    public double getCumulativeDistance(RoutePoint routePoint) {
        // Distance to the matched segment's start point plus the straight distance from there to
        // the matched location.
        return cumDistances[routePoint.getIndex()] + polyline.pointAt(routePoint.getIndex()).distanceTo(routePoint.getLocation());
    }

    public int getRouteId() {
        return routeId;
    }

    /**
     * Returns the exact index on a hit, otherwise the insertion point minus one, the last point
     * before the distance: with 0, 10 and 25, distance 12 gives 1. A distance below 0 gives -1.
     */
    public int findSegmentIndex(double distance) {
        int index = Arrays.binarySearch(cumDistances, distance);

        if (index < 0) {
            index += 2;
            index = -index;
        }
        return index;
    }

    public RouteStep getStop(int i) {
        return stops[i];
    }

    public RoutePoint findNearest(LatLng point, double maxDistance) {
        List candidates = findCandidates(point, maxDistance, false);

        if (candidates == null) {
            return null;
        } else {
            // With all false the list holds at most one match, the closest.
            return (RoutePoint) candidates.get(0);
        }
    }

    public RoutePoint[] findAllCandidates(LatLng point, double maxDistance, boolean sorted) {
        List candidates = findCandidates(point, maxDistance, true);

        if (candidates == null) {
            // An empty array, not null, when nothing is in range; without sorting, the order
            // follows the spatial index results.
            return new RoutePoint[0];
        } else {
            RoutePoint[] arr = (RoutePoint[]) candidates.toArray(new RoutePoint[candidates.size()]);

            if (sorted) {
                Arrays.sort(arr, COST_ORDER);
            }
            return arr;
        }
    }

    public double getDistanceAt(int i) {
        return cumDistances[i];
    }

    public double getTimeTo(RoutePoint point) {
        // Like getCumulativeDistance, but the extra distance is divided by cosFactor of the
        // matched location's latitude to fit cumTimes.
        return cumTimes[point.getIndex()] + polyline.pointAt(point.getIndex()).distanceTo(point.getLocation()) / LatLng.cosFactor(point.getLocation().getLat());
    }

    public float getCostFactor() {
        return costFactor;
    }

    /**
     * The offset entry for the distance's point is found with IndexComparator and the same
     * insertion-point rule as findSegmentIndex, and the result is interpolated linearly by
     * distance between that entry and the next. With entries at distances 100 and 300 holding 50
     * and 30, distance 150 gives 30 + 20 × 0.75 = 45. On the last entry or beyond it returns 0.
     */
    public int estimateTime(double distance) {
        SegmentOffset[] offsets = timeOffsets;
        int index = Arrays.binarySearch(offsets, new SegmentOffset(findSegmentIndex(distance), 0), new IndexComparator(this));

        if (index < 0) {
            index += 2;
            index = -index;
        }

        if (index >= offsets.length - 1) {
            return 0;
        } else {
            double startDist = cumDistances[offsets[index].pointIndex];
            double endDist = cumDistances[offsets[index + 1].pointIndex];
            double startTime = offsets[index + 1].offset;
            int duration = offsets[index].offset;
            duration -= offsets[index + 1].offset;
            return (int) (startTime + duration * ((endDist - distance) / (endDist - startDist)));
        }
    }
    
    /**
     * Reads field-12 entries as point index (field 13) and offset (field 14), rejecting any index
     * off the polyline; with no entries it returns false and leaves timeOffsets alone.
     */
    boolean parseTimeOffsets(ProtoMessage root) {
        boolean result = false;
        int count;

        count = root.getCount(12);
        
        if (count != 0) {
            SegmentOffset[] offsets = new SegmentOffset[count];
            
            for (int i = 0; i < count; i++) {
                ProtoMessage wm = root.getRepeatedMessage(12, i);
                int pointIndex = wm.getInt(13);
                int offset = wm.getInt(14);

                if (pointIndex < 0 || pointIndex >= polyline.size()) throw new IllegalArgumentException("Time offset point index out of range.");

                offsets[i] = new SegmentOffset(pointIndex, offset);
            }
            
            timeOffsets = offsets;
            result = true;
        }
        
        return result;
    }

    public double getTimeAt(int i) {
        return cumTimes[i];
    }

    public float getTimeFactor() {
        return timeFactor;
    }

    /**
     * Looks only at intermediate waypoints that have an along-route value and are not snapped, and
     * keeps those whose lateral offset exceeds offset strictly.
     */
    public Collection getWaypointsAfter(double offset) {
        ArrayList ret = new ArrayList();

        int i = 1;

        while (i < waypoints.length - 1) {
            if (waypoints[i].hasAlongRoute() && !waypoints[i].isSnapped()) {
                double distance = waypoints[i].getLateralOffset();

                if (distance > offset) ret.add(waypoints[i]);
            }

            i++;
        }

        return ret;
    }

    /**
     * Mode 4 is ferry, 0 walking, 2 bicycle and 1 driving; any other mode matches none of these.
     */
    public boolean isFerry() {
        return mode == 4;
    }

    public boolean isWalking() {
        return mode == 0;
    }

    public boolean isBicycle() {
        return mode == 2;
    }

    public boolean isDriving() {
        return mode == 1;
    }

    public boolean isAvoidTolls() {
        return avoidTolls;
    }

    public int getStopCount() {
        return this.stops.length;
    }

    public Waypoint getOrigin() {
        return this.waypoints == null ? null : this.waypoints[0];
    }

    public Waypoint getDestination() {
        return this.waypoints == null ? null : this.waypoints[this.waypoints.length - 1];
    }

    public Polyline getPath() {
        return polyline;
    }

    public int getCost() {
        return cost;
    }

    public int getDuration() {
        return duration;
    }

    public int getMode() {
        return mode;
    }

    public int getDepartureType() {
        return departureType;
    }

    /**
     * False for a null or empty list or a single range of type 0 or 5; two or more ranges count as
     * traffic, whatever their types.
     */
    public boolean computeHasTraffic() {
        boolean result = false;
        
        if (segments != null && segments.size() != 0) {
            if (segments.size() == 1) {
                ValueRange range = (ValueRange) segments.get(0);
                
                if (range.getType() == 0 || range.getType() == 5) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    public Collection getTrafficRanges() {
        return segments;
    }

    public SnappedWaypoint[] getWaypoints() {
        return waypoints;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDirectOnly() {
        return directOnly;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Offsets from the response are replaced by step-derived ones. getTrafficRanges then returns null,
     * but hasTraffic keeps its value.
     */
    public void reset() {
        segments = null;
        buildTimeOffsets();
    }

    public boolean hasTrafficFlag() {
        return hasTraffic;
    }

    DirectionsRequest getUpdateRequest() {
        return updateRequest;
    }

    public String getDestinationName() {
        // Direct-only trips name the destination by address; otherwise the last step's first end
        // item supplies the text, falling back to the step's own text.
        if (this.directOnly) {
            return this.getDestination().getAddress();
        } else {
            StepInstruction instruction = this.stops[this.stops.length - 1].getFirstEndItem();
            return (instruction != null) ? instruction.getText() : this.stops[this.stops.length - 1].getText().toString();
        }
    }

    public RouteOption[] getOptions() {
        return options;
    }
}
