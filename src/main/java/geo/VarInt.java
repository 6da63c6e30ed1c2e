package geo;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the variable-length integers that packed geometry (polyline deltas, index arrays) is
 * written in: seven bits a byte, least significant group first, the top bit set on every byte but
 * the last. Signed values are zigzag-coded, so small negative numbers stay short.
 */
public final class VarInt {

  private VarInt() {
  }

  /**
   * Reads one unsigned varint of up to 32 bits.
   *
   * @throws IOException at the end of the input, or when the value runs over five bytes
   */
  public static int readUnsignedInt(DataInput in) throws IOException {
    int value = 0;
    for (int shift = 0; shift < 35; shift += 7) {
      int b = in.readUnsignedByte();
      value |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return value;
      }
    }
    throw new IOException("Malformed varint");
  }

  /**
   * Reads one zigzag-coded varint: 0, 1, 2, 3, 4 stand for 0, -1, 1, -2, 2.
   */
  public static int readSignedInt(DataInput in) throws IOException {
    int value = readUnsignedInt(in);
    return (value >>> 1) ^ -(value & 1);
  }
}
