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
}
