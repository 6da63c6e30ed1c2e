package R;

/**
 * Source of times in milliseconds, plus a smallest time value.
 */
public interface Clock {
  long wallClockMillis();

  long monotonicMillis();

  long minimumTime();
}
