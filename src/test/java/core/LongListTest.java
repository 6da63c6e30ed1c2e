/*
 * Tests LongList: remove drops only the first match and returns false when none is left, prune
 * drops every match, and the byte form round-trips but a short array throws IOException.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.IOException;
import org.junit.Test;

public class LongListTest {
  @Test
  public void removeTakesTheFirstAndPruneEveryOccurrence() {
    LongList list = new LongList(1);
    long[] values = {7, 3, 7, 9, 7};
    for (int i = 0; i < values.length; i++) {
      list.add(values[i]);
    }
    assertEquals(3, list.indexOf(9));
    // From 7, 3, 7, 9, 7 this leaves 3, 7, 9, 7; prune then leaves 3, 9.
    list.remove(7);
    assertEquals(3, list.get(0));
    assertEquals(4, list.size());
    list.prune(7);
    assertEquals(2, list.size());
    assertEquals(9, list.get(1));
    assertFalse(list.remove(7));
    assertEquals(-1, list.indexOf(7));
  }

  @Test
  public void storedFormRoundTripsAndRefusesTruncatedData() throws IOException {
    LongList list = new LongList();
    // Long.MIN_VALUE checks that the sign bit survives the byte form.
    list.add(Long.MIN_VALUE);
    list.add(42);
    byte[] data = list.toBytes();
    LongList read = LongList.fromBytes(data);
    assertEquals(2, read.size());
    assertEquals(Long.MIN_VALUE, read.get(0));
    assertEquals(42, read.get(1));

    // Dropping the last byte cuts the final value short.
    byte[] cut = new byte[data.length - 1];
    System.arraycopy(data, 0, cut, 0, cut.length);
    try {
      LongList.fromBytes(cut);
      fail();
    } catch (IOException expected) {
    }
  }
}
