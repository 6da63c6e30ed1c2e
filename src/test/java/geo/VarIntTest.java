/*
 * Checks VarInt's readers against hand-built byte streams: unsigned values assembled from 7-bit
 * groups, zigzag signed values read one after another from a shared stream, and input that runs
 * too long or stops early, which must throw IOException.
 */
package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The varints that packed polylines and index arrays are read from.
 */
public class VarIntTest {

  /**
   * Takes ints so bytes above 0x7F can be written as hex literals; the cast keeps the low eight
   * bits, so 0xFF is stored as -1.
   */
  private static DataInputStream in(int... bytes) {
    byte[] b = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      b[i] = (byte) bytes[i];
    }
    return new DataInputStream(new ByteArrayInputStream(b));
  }

  @Test
  public void readsMultiByteAndZigzagValues() throws IOException {
    // 300 = 0b10_0101100: low group 0x2C with the continuation bit, then 0x02.
    assertEquals(300, VarInt.readUnsignedInt(in(0xAC, 0x02)));
    DataInputStream s = in(0x00, 0x01, 0x02, 0x03, 0xFF, 0xFF, 0xFF, 0xFF, 0x0F);
    assertEquals(0, VarInt.readSignedInt(s));
    assertEquals(-1, VarInt.readSignedInt(s));
    assertEquals(1, VarInt.readSignedInt(s));
    assertEquals(-2, VarInt.readSignedInt(s));
    // The five bytes carry 28 one bits plus the four of 0x0F, 32 in all, and zigzag maps that
    // all-ones value to Integer.MIN_VALUE.
    assertEquals(Integer.MIN_VALUE, VarInt.readSignedInt(s));
  }

  @Test
  public void overlongOrCutValuesFail() {
    try {
      // Five 0x80 bytes each still ask for more, so a sixth byte must already make the read fail.
      VarInt.readUnsignedInt(in(0x80, 0x80, 0x80, 0x80, 0x80, 0x01));
      fail("six bytes");
    } catch (IOException expected) {
    }
    try {
      // A lone byte with its continuation bit set leaves the value unfinished when the stream
      // ends.
      VarInt.readUnsignedInt(in(0x80));
      fail("cut off");
    } catch (IOException expected) {
    }
  }
}
