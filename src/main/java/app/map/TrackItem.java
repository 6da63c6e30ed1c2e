/*
 * Path source for a Directions model's whole point list, carrying a caller-set priority as its
 * style and an ARGB color as its height. It is visible only when the model is modified and has at
 * least one point. The static sizeFor picks a zoom-dependent size that SegmentItem shares.
 */
package app.map;

import app.directions.Directions;
import R.AppContext;
import geo.E6Point;
import geo.ZoomLevel;

public class TrackItem implements PathSource {
    private int priority = 0;
    private int colorValue = 0xC040A8FF;
    private final Directions source;

    public TrackItem(Directions model) {
        source = model;
    }

    /**
     * Lazily computed dp sizes; 0 means not yet computed, so a dp result of 0 would be recomputed
     * on each call.
     */
    private static int cachedLargeSize;
    private static int cachedSmallSize;

    /**
     * Levels above 11 use the dp(5) size. Example: level 12 uses dp(5), while level 11 and below
     * use dp(4).
     */
    public static int sizeFor(ZoomLevel level) {
        if (level.getLevel() > 11) {
            return largeSize();
        } else {
            return smallSize();
        }
    }

    private static int largeSize() {
        if (cachedLargeSize == 0) {
            cachedLargeSize = AppContext.getInstance().dp(5);
        }
        return cachedLargeSize;
    }

    private static int smallSize() {
        if (cachedSmallSize == 0) {
            cachedSmallSize = AppContext.getInstance().dp(4);
        }
        return cachedSmallSize;
    }

    @Override
    public int slotFor(ZoomLevel zoomLevel) {
        return sizeFor(zoomLevel);
    }

    public void setPriority(int index) {
        priority = index;
    }

    public boolean isAvailable() {
        return source.isModified();
    }

    @Override
    public int getStyle() {
        return priority;
    }

    public void setColor(int color) {
        colorValue = color;
    }

    /**
     * Fetches the model's points on each call, after first checking that the model is modified.
     */
    @Override
    public boolean isVisible() {
        return isAvailable() && getPoints().length > 0;
    }

    @Override
    public int getWidth() {
        return source.getIdentity();
    }

    /**
     * Returns the ARGB color, which is 0xC040A8FF until setColor changes it.
     */
    @Override
    public int getHeight() {
        return colorValue;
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

    @Override
    public E6Point[] getPoints() {
        return source.getPoints();
    }
}
