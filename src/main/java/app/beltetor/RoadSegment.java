package app.beltetor;

import java.util.ArrayList;

import geo.LatLng;
import geo.Polyline;

public class RoadSegment {

    /** The underlying geometry. */
    private Polyline polyline;

    /** The names of this segment; there is at least one. */
    private String[] names;


    /**
     * Arcs leading from this segment, in insertion order. The list starts empty.
     */
    private ArrayList arcs;

    /** The id of this segment. */
    private int segmentId;

    /** The id of the segment with the opposite direction. */
    private int oppositeId;

    /**
     * True if {@code polyline} goes towards this segment's starting point, or
     * false if it goes towards its endpoint.
     */
    private boolean reverse;

    /**
     * Both segments of a pair share one polyline instance, and reverse selects which end is the
     * start. names must be non-empty because toString reads names[0].
     */
    public RoadSegment(String[] names, Polyline polyline, boolean reverse,
                       int segmentId, int oppositeId) {
        if (names.length == 0) {
            throw new IllegalArgumentException("Segments must have at least " +
                    "one name");
        }
        this.names = names;
        this.polyline = polyline;
        this.reverse = reverse;
        this.segmentId = segmentId;
        this.oppositeId = oppositeId;
        this.arcs = new ArrayList();
    }

    public int getSegmentId() {
        return segmentId;
    }

    /**
     * Copy a point of the polyline into {@code point}.
     *
     * @param index of the point in this segment's direction; mapped onto the
     *              polyline from its other end if this segment is reversed.
     * @param point receives the coordinates.
     */
    public void getPoint(int index, LatLng point) {
        // For example, with size 5 and reverse set, index 0 reads polyline point 4.
        if (reverse) {
            // Points are 0 based, so count back from size - 1.
            index = polyline.size() - index - 1;
        }
        polyline.getPoint(index, point);
    }

    /**
     * Add an arc leading from this segment.
     */
    public void addArc(RoadArc a) {
        arcs.add(a);
    }

    /**
     * Copy the last point of this segment, in its direction, into
     * {@code point}.
     *
     * @param point receives the coordinates.
     */
    public void getLastPoint(LatLng point) {
        // For a reversed segment this reads polyline point 0.
        getPoint(polyline.size() - 1, point);
    }

    @Override
    public String toString() {
        return names[0];
    }
}
