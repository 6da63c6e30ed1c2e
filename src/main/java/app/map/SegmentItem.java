/*
 * Path source for one range of a ChannelPacket's points. It reports visibility from the packet's
 * state and a drawing size shared with TrackItem, and it carries a style value that the caller
 * sets.
 */
package app.map;

import app.directions.ChannelPacket;
import geo.E6Point;
import geo.ZoomLevel;

/**
 * Path source for a point range of a channel packet; getWidth returns the packet's identity and getHeight
 * the first index.
 */
public class SegmentItem implements PathSource {
    /**
     * Returned by getStyle; it is 0 until setValue changes it.
     */
    private int current = 0;
    private final ChannelPacket data;
    private final int firstIndex;
    private final int offset;
    private final int limit;

    /**
     * lengthFromStart and length are passed unchanged to getPointsRange on each getPoints call, so
     * the points come from the packet as it is at that time.
     */
    public SegmentItem(ChannelPacket data, int index, int lengthFromStart, int length) {
        this.data = data;
        firstIndex = index;
        offset = lengthFromStart;
        limit = length;
    }

    public static int toInt(boolean val) {
        return val ? 1 : 0;
    }

    /**
     * Both colors share alpha 0xA8 and differ only in RGB: true selects a near-black and false a
     * blue.
     */
    public static int toColor(boolean val) {
        return val ? 0xA80F0F0F : 0xA80050FF;
    }

    /**
     * Delegates to TrackItem.sizeFor, so segments and whole tracks get the same size at a given
     * zoom.
     */
    @Override
    public int slotFor(ZoomLevel zoomLevel) {
        return TrackItem.sizeFor(zoomLevel);
    }

    public void setValue(int value) {
        current = value;
    }

    /**
     * Requires a non-null packet that is modified and has extra nodes; isVisible relies on this
     * alone.
     */
    public boolean isValid() {
        return (data != null) &&
                data.isModified() &&
                data.hasExtraNodes();
    }

    @Override
    public int getStyle() {
        return current;
    }

    @Override
    public boolean isVisible() {
        return isValid();
    }

    @Override
    public int getWidth() {
        return data.getIdentity();
    }

    @Override
    public E6Point[] getPoints() {
        return data.getPointsRange(offset, limit);
    }

    @Override
    public int getHeight() {
        return firstIndex;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getMargin() {
        return -1;
    }

    @Override
    public E6Point[][] getSubPaths() {
        return null;
    }

}
