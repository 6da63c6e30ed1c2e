package R;

/**
 * Source of times in milliseconds, plus a smallest time value.
 */
public interface Clock {
  long wallClockMillis();

  long monotonicMillis();

  long minimumTime();

  /** The wall clock, under the names callers use for it. */
  default long now() {
    return wallClockMillis();
  }

  default long currentTimeMillis() {
    return wallClockMillis();
  }

  default long currentTime() {
    return wallClockMillis();
  }

  default long getCurrentTimeMillis() {
    return wallClockMillis();
  }

  default long nowMillis() {
    return wallClockMillis();
  }

  default long getTotal() {
    return wallClockMillis();
  }

  /** The monotonic clock. */
  default long uptime() {
    return monotonicMillis();
  }
}
