/*
 * Implements Clock with System.currentTimeMillis for wall and monotonic readings, and
 * Long.MIN_VALUE as minimum.
 */
package R;

public class SystemClock2 implements Clock {
    @Override
    public long wallClockMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long monotonicMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long minimumTime() {
        return Long.MIN_VALUE;
    }
}
