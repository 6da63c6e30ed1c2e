/*
 * Pairs a polyline point index with an offset; Trip's timeOffsets hold these.
 */
package app.navigation;

class SegmentOffset {
    final int pointIndex;
    final int offset;

    public SegmentOffset(int pointIndex, int offset) {
        this.pointIndex = pointIndex;
        this.offset = offset;
    }
}
