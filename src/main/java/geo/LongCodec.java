package geo;

/**
 * Maps signed longs to the unsigned order they are stored in, and back: the sign bit is flipped,
 * so applying encode twice gives the value back.
 */
public final class LongCodec {
  private LongCodec() {}

  public static long encode(long value) {
    return value + Long.MIN_VALUE;
  }

  /**
   * The point as one long: the latitude in the high 32 bits, the longitude in the low 32.
   */
  public static long fromPoint(E6Point point) {
    return (long) point.getLatitudeE6() << 32 | (long) point.getLongitudeE6() << 32 >>> 32;
  }
}
