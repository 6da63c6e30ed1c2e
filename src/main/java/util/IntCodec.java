package util;

/**
 * An int as 4 bytes, most significant first (the order DataOutput.writeInt uses).
 */
public final class IntCodec {
  private IntCodec() {}

  public static byte[] toBytes(int value) {
    return new byte[] {
        (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
  }

  /** Reads the first 4 bytes of the array. */
  public static int toInt(byte[] bytes) {
    return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8)
        | (bytes[3] & 0xFF);
  }
}
