/*
 * Moves a map centre along a path of E6 points over a set duration: getCurrentPosition maps
 * elapsed monotonic time through an easing curve to a fractional index into the points, then
 * interpolates between that point and its neighbour in pixels at zoom 22. fromDelta builds a flick
 * animation from a pixel delta, capping its length and splitting the path so that no step spans
 * half the world. Callers poll getCurrentPosition each frame until isFinished turns true, which
 * happens on the first poll at or after the end time.
 */
package map;

import geo.E6Point;
import geo.ZoomLevel;
import R.AppContext;
import R.Clock;
import app.map.UIHelper;
import util.MathUtil;

public class ScrollAnimation {
    public static long timeScale = 1000;
    private static final int maxSteps = ((UIHelper.getInstance().getMinorDimension() * 857) / 1000);
    private static final int stepSize = ((AppContext.getInstance().getDpi() * 7716) / 1000);
    /**
     * The delta length whose squared length divided by stepSize equals maxSteps, so fromDelta can
     * scale an over-long delta to exactly that cap.
     */
    private static final int maxDistance = MathUtil.sqrt((maxSteps * stepSize));
    /**
     * Interpolation always works in pixels at this fixed zoom, whatever zoom the map shows.
     */
    private static final ZoomLevel zoomLevel = ZoomLevel.of(22);
    private final Clock clock = AppContext.getInstance().getClock();
    private long duration;
    private final int easing;
    private final int endIndex;
    private boolean finished;
    private final E6Point[] points;
    private final int startIndex;
    private long startTime;

    public ScrollAnimation(E6Point fromPoint, E6Point toPoint, int duration, int easing) {
        this(new E6Point[]{fromPoint, toPoint}, 0, 1, duration, easing);
    }

    public ScrollAnimation(E6Point[] points, int start, int end, long duration, int easing) {
        this.points = points;
        this.startIndex = start;
        this.endIndex = end;
        this.easing = easing;
        this.duration = duration;
        this.startTime = this.clock.monotonicMillis();
        this.finished = false;
    }

    /**
     * factor is in millionths; e.g. from 0 to 100 with factor 250000 gives 25. The long product
     * keeps large pixel spans from overflowing.
     */
    private int scale(int from, int to, int factor) {
        return (int) (((long) (to - from)) * factor / 1000000L) + from;
    }

    /**
     * Eased progress from 0 to maxValue as now goes from 0 to total: easing 1 is linear, 2
     * decelerates (at half time it gives 0.75 of maxValue), and any other value follows 3t² - 2t³.
     * A total of 0 returns 0.
     */
    private long easeValue(long maxValue, long now, long total) {
        if (total == 0) {
            return 0;
        }
        if (this.easing == 1) {
            return (maxValue * now) / total;
        }
        if (this.easing == 2) {
            return (maxValue * ((total * total) - ((total - now) * (total - now)))) / (total * total);
        }
        return (maxValue * ((3 * now * now * total) - ((2 * now) * (now * now)))) / (total * (total * total));
    }

    /**
     * Steps come from the squared delta length divided by stepSize. The movement runs opposite to
     * the delta, and the duration is 1000 ms per stepSize of length; e.g. with a stepSize of 100,
     * a delta of (30, 40) gives steps 25, distance 50, a move of (-15, -20) and 500 ms.
     */
    public static ScrollAnimation fromDelta(E6Point centerPoint, int deltaX, int deltaY, ZoomLevel zoomLevelAdjustment) {
        int dist = (deltaX * deltaX) + (deltaY * deltaY);
        int steps = dist / stepSize;
        int distance = MathUtil.sqrt(dist);
        if (steps > maxSteps) {
            deltaX = (maxDistance * deltaX) / distance;
            deltaY = (maxDistance * deltaY) / distance;
            distance = maxDistance;
            steps = maxSteps;
        }
        int dx = 0;
        int dy = 0;
        if (distance != 0) {
            dx = (-(steps * deltaX)) / distance;
            dy = (-(deltaY * steps)) / distance;
        }
        long duration = 1000L * distance / stepSize;
        // Split the path so that no segment spans more than half the world width.
        int segments = (int) (Math.abs(dx * 360000000L / zoomLevelAdjustment.getWorldSize()) / 180000000L) + 1;
        int stepX = dx / segments;
        int stepY = dy / segments;
        E6Point[] points = new E6Point[(segments + 1)];
        points[0] = centerPoint;
        for (int i = 0; i < segments; i++) {
            points[i + 1] = points[i].offset(stepX, stepY, zoomLevelAdjustment);
        }
        // Flicks always use the decelerating easing.
        return new ScrollAnimation(points, 0, segments, duration, 2);
    }

    public E6Point getCurrentPosition() {
        E6Point currentPoint;
        long now = this.clock.monotonicMillis();
        int size = this.points.length - 1;
        // An end index past the last point finishes at once on the last point.
        if (now >= this.startTime + this.duration || this.endIndex > size) {
            this.finished = true;
            currentPoint = this.points[Math.min(this.endIndex, size)];
        } else {
            // Progress is counted in millionths of an index, so the integer part selects the
            // segment and the remainder the position inside it.
            long timeFraction = easeValue((this.endIndex - this.startIndex) * 1000000L, now - this.startTime, this.duration);
            int currentIndex = (int) (((long) this.startIndex) + (timeFraction / 1000000));
            // The neighbour lies one step toward endIndex, clamped to the array.
            int nextIndex = Math.max(Math.min((this.endIndex > this.startIndex ? 1 : -1) + currentIndex, size), 0);
            int fraction = (int) Math.abs(timeFraction % 1000000);
            int startX = this.points[currentIndex].pixelX(zoomLevel);
            int endX = this.points[nextIndex].pixelX(zoomLevel);
            int dx = endX - startX;
            int zoomRange = zoomLevel.getWorldSize();
            // Pixel x is wrapped to the shorter way across the world's edge before interpolating.
            if (dx < (-zoomRange) / 2) {
                dx += zoomRange;
            } else if (dx > zoomRange / 2) {
                dx -= zoomRange;
            }
            currentPoint = this.points[currentIndex].offset(scale(0, dx, fraction), scale(0, this.points[nextIndex].pixelY(zoomLevel) - this.points[currentIndex].pixelY(zoomLevel), fraction), zoomLevel);
        }
        return currentPoint;
    }

    public boolean isFinished() {
        return this.finished;
    }
}
