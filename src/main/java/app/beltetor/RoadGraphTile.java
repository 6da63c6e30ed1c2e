/*
 * Parses a serialized road graph tile into RoadSegment objects joined by weighted arcs. The
 * constructor runs four steps in a fixed order: mapEndpoints gives each segment index the
 * intersection point where it ends, linkSegments builds each pair of opposite segments over one
 * shared polyline between those points, readArcs adds arcs from each intersection's cost table,
 * and indexSegments maps segment ids to segments. Message field 2 holds road references, field 3
 * edges, field 4 intersections and field 5 names. Writing the tile back out is not supported.
 */
package app.beltetor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import app.diagnostics.MapsLog;
import geo.VarInt;
import geo.LatLng;
import geo.Polyline;
import geo.PolylineBuilder;
import geo.Tile;
import geo.TileData;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class RoadGraphTile implements TileData {

    private Tile tile;

    private RoadSegment[] segments;

    private HashMap segmentsById;

    private RoadGraphTile(Tile tile, ProtoMessage msg) throws IOException {
        this.tile = tile;
        // One slot per road reference in field 2; with an odd count the last slot is never filled
        // and stays null.
        this.segments = new RoadSegment[msg.getCount(2)];
        // Endpoints must exist before the polylines can be built, and readArcs needs the filled
        // segments array, so these calls cannot be reordered.
        linkSegments(msg, mapEndpoints(msg));
        readArcs(msg);
        indexSegments();
    }


    /**
     * Any parse failure or inconsistency found while building the graph reaches the caller as an
     * IOException.
     */
    public static RoadGraphTile fromBytes(Tile tile, byte[] b)
            throws IOException {
        ProtoMessage m = new ProtoMessage(MessageDescriptors.ROAD_GRAPH_TILE);
        m.parse(b);
        return new RoadGraphTile(tile, m);
    }

    /**
     * Field 3 of the reference is an index into the tile's field 5 name list; when it is absent or
     * the name has no field 1, "Unknown Road" is returned, and interning lets repeated names share
     * one string.
     */
    private static String readRoadName(ProtoMessage roadReference,
                                       ProtoMessage msg) {
        ProtoMessage roadName;
        if (roadReference.getCount(3) > 0) {
            roadName = msg.getMessage(5, roadReference.getIntAt(3, 0));
            if (roadName.has(1)) {
                return roadName.getString(1).intern();
            }
        }
        return "Unknown Road";
    }

    /**
     * Build a polyline from a sequence of deltas.
     *
     * @param deltas corresponding to the points in the polyline
     * @param start  point of the polyline
     * @param end    point of the polyline
     */
    private static Polyline buildPolyline(byte[] deltas, LatLng start,
                                          LatLng end) throws IOException {
        DataInputStream stream = null;
        int pointCount;
        // With no deltas the polyline is just the start and end points.
        if (deltas != null) {
            stream = new DataInputStream(new ByteArrayInputStream(deltas));
            pointCount = VarInt.readUnsignedInt(stream);
            // Every point takes at least one byte, so a count above the array length cannot be
            // valid; this bounds the allocation below.
            if (pointCount < 0 || pointCount > deltas.length) {
                throw new IOException("Invalid polyline point count: " +
                        pointCount);
            }
        } else {
            pointCount = 0;
        }
        // Capacity includes the two endpoints added around the decoded points.
        PolylineBuilder builder = new PolylineBuilder(pointCount + 2);
        builder.add(start);
        // Deltas accumulate from zero rather than from start, so deltas (10,5) then (-3,2) yield
        // raw points (10,5) and (7,7).
        int lat = 0;
        int lng = 0;
        for (int c = 0; c < pointCount; c++) {
            lat += VarInt.readSignedInt(stream);
            lng += VarInt.readSignedInt(stream);
            builder.add(LatLng.ofRaw(lat, lng));
        }
        builder.add(end);
        return builder.build();
    }

    private void linkSegments(ProtoMessage msg, LatLng[] endpoints)
            throws IOException {
        // Segments come in pairs: 2c and 2c+1 are opposite directions of edge c, described by
        // field 3 entry c.
        for (int c = 0; c < segments.length / 2; c++) {
            int segIndex1 = c * 2;
            int segIndex2 = c * 2 + 1;
            ProtoMessage rr1 = msg.getMessage(2, segIndex1);
            String[] names1 = {readRoadName(rr1, msg)};
            int oppositeId1 = ProtoCodec.readInt(rr1, 2);
            int segmentId1 = ProtoCodec.readInt(rr1, 1);

            ProtoMessage rr2 = msg.getMessage(2, segIndex2);
            String[] names2 = {readRoadName(rr2, msg)};
            int oppositeId2 = ProtoCodec.readInt(rr2, 2);
            int segmentId2 = ProtoCodec.readInt(rr2, 1);

            byte[] deltas = null;
            ProtoMessage edge = msg.getMessage(3, c);
            if (edge.has(1)) {
                deltas = edge.getBytes(1);
            }

            // endpoints[i] is where segment i ends, so the even segment, read forward, runs from
            // its partner's endpoint to its own; the odd one is marked reversed and runs back over
            // the same polyline.
            LatLng start = endpoints[segIndex2];
            LatLng end = endpoints[segIndex1];
            if (start == null || end == null) {
                throw new IOException("Missing polyline endpoint for shared " +
                        "segment: " + c + " with name: " + names1[0] +
                        " in tile: " + this.tile);
            }

            Polyline segmentPolyline = buildPolyline(deltas, start, end);
            // Both directions hold the same Polyline object.
            segments[segIndex1] = new RoadSegment(names1, segmentPolyline,
                    false, segmentId1, oppositeId1);
            segments[segIndex2] = new RoadSegment(names2, segmentPolyline, true,
                    segmentId2, oppositeId2);
        }
    }

    /**
     * Layout is an unsigned varint length followed by that many unsigned varints; each value needs
     * a byte, so the length cannot exceed the array size.
     */
    private static int[] readIntArray(byte[] array) throws IOException {
        DataInputStream stream = new DataInputStream(new
                ByteArrayInputStream(array));
        int arrayLength = VarInt.readUnsignedInt(stream);
        if (arrayLength < 0 || arrayLength > array.length) {
            throw new IOException("Invalid array length: " + arrayLength);
        }
        int[] result = new int[arrayLength];
        for (int x = 0; x < arrayLength; x++) {
            result[x] = VarInt.readUnsignedInt(stream);
        }
        return result;
    }

    /**
     * Coordinates are integer-divided by 10, truncating, so 123456789 becomes 12345678. Flagged
     * entries name segments outside this tile and are skipped; a later intersection overwrites an
     * earlier one for the same index, and indices never named stay null.
     */
    private LatLng[] mapEndpoints(ProtoMessage msg) throws IOException {
        LatLng[] endpoints = new LatLng[segments.length];
        int intersectionCount = msg.getCount(4);
        EncodedIndex index = new EncodedIndex();
        for (int i = 0; i < intersectionCount; i++) {
            ProtoMessage intersection = msg.getMessage(4, i);
            LatLng point = LatLng.of(
                    intersection.getInt(1) / 10,
                    intersection.getInt(2) / 10);

            int[] ids = readIntArray(intersection.getBytes(3));
            for (int j = 0; j < ids.length; j++) {
                // One decoder is reused; decode resets both fields, so 7 gives flag true and index
                // 3, and 6 gives flag false and index 3.
                index.decode(ids[j]);
                if (!index.isFlag()) {
                    checkIndex(index.getIndex(), endpoints.length);
                    endpoints[index.getIndex()] = point;
                }
            }
        }
        return endpoints;
    }

    private static void checkIndex(int index, int length) throws IOException {
        if (index < 0 || index >= length) {
            throw new IOException("Index out of range: " + index +
                    " (length " + length + ")");
        }
    }

    /**
     * Null slots and id 0 are skipped; with duplicate ids the higher array index wins. Keys are
     * autoboxed Integers.
     */
    private void indexSegments() {
        segmentsById = new HashMap();
        for (int c = 0; c < segments.length; c++) {
            if (segments[c] != null && segments[c].getSegmentId() != 0) {
                segmentsById.put(segments[c].getSegmentId(), segments[c]);
            }
        }
    }

    /**
     * Each intersection's costs form a square table, indexes.length by indexes.length, with rows
     * for the arriving entry and columns for the leaving one. A zero cost means no arc.
     */
    private void readArcs(ProtoMessage msg) throws IOException {
        int intersectionCount = msg.getCount(4);
        LatLng point1 = new LatLng();
        LatLng point2 = new LatLng();
        EncodedIndex index1 = new EncodedIndex();
        EncodedIndex index2 = new EncodedIndex();
        for (int i = 0; i < intersectionCount; i++) {
            ProtoMessage intersection = msg.getMessage(4, i);
            int[] indexes = readIntArray(intersection.getBytes(3));
            int[] costs = readIntArray(intersection.getBytes(4));
            // The long product avoids int overflow; with costs present and no indexes this throws
            // before the division below could divide by zero.
            if (costs.length > 0
                    && (long) indexes.length * indexes.length < costs.length) {
                throw new IOException("Cost table does not match indexes " +
                        "for intersection: " + i + " in tile: " + this.tile);
            }
            for (int c = 0; c < costs.length; c++) {
                int cost = costs[c];
                if (cost == 0) {
                    continue;
                }
                // With 3 indexes, c = 5 gives row 1 and column 2.
                int index1End = indexes[c / indexes.length];
                int index2Start = indexes[c % indexes.length];
                index1.decode(index1End);
                index2.decode(index2Start);
                if (!index1.isFlag() && !index2.isFlag()) {
                    // The column entry names a segment ending here; XOR 1 swaps to its pair
                    // partner, which starts here, so 4 becomes 5 and 5 becomes 4.
                    int toIndex = index2.getIndex() ^ 1;
                    checkIndex(toIndex, segments.length);
                    RoadSegment target = segments[toIndex];
                    LocalArc arc = new LocalArc(target, cost);
                    int fromIndex = index1.getIndex();
                    checkIndex(fromIndex, segments.length);
                    RoadSegment source = segments[fromIndex];
                    source.addArc(arc);
                    if (target == null) {
                        throw new IOException("Tried to add arc with null " +
                                "target segment. Intersection: " + i +
                                " toIndex: " + toIndex + " c: " + c +
                                " fromIndex: " + fromIndex +
                                " in tile: " + this.tile);
                    }
                    // The source's last point must equal the target's first point; both are copied
                    // into the reused LatLng buffers.
                    source.getLastPoint(point1);
                    target.getPoint(0, point2);
                    if (!point1.equals(point2)) {
                        throw new IOException("Polylines did not line up for" +
                                " arc: " + arc);
                    }
                } else if (!index1.isFlag() && index2.isFlag()) {
                    // Global id 0 is rejected, so every RemoteArc built here has a nonzero id.
                    if (index2.getIndex() != 0) {
                        RemoteArc arc = new RemoteArc(index2.getIndex(), cost);
                        int fromIndex = index1.getIndex();
                        checkIndex(fromIndex, segments.length);
                        RoadSegment source = segments[fromIndex];
                        source.addArc(arc);
                    } else {
                        throw new IOException("Tried to add arc with null " +
                                "target segment and global id: 0 in tile: " +
                                this.tile);
                    }
                }
            }
        }
    }

    @Override
    public Tile getTile() {
        return this.tile;
    }

    /**
     * Writes nothing to output and only logs an error, matching isPackable returning false.
     */
    @Override
    public void write(DataOutput output) {
        MapsLog.logError("Method pack is not implemented for RoadGraphTile");
    }

    @Override
    public boolean isPackable() {
        return false;
    }
}
