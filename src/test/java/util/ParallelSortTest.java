/*
 * Checks that ParallelSort.sortByKeys reorders an item list by a parallel key list of the same
 * length, moving each item with its key and keeping items with equal keys in their input order.
 */
package util;

import static org.junit.Assert.assertEquals;

import core.LongList;
import org.junit.Test;

public class ParallelSortTest {
  private static LongList of(long... values) {
    LongList list = new LongList();
    for (long v : values) {
      list.add(v);
    }
    return list;
  }

  private static String text(LongList list) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      out.append(i == 0 ? "" : ",").append(list.get(i));
    }
    return out.toString();
  }

  @Test
  public void itemsFollowTheirKeysAndEqualKeysKeepOrder() {
    LongList items = of(2, 5, 7, 9);
    // Key 300 appears twice, with items 5 and 9; the expected 5 before 9 shows that equal keys
    // keep their order.
    LongList keys = of(0, 300, 40, 300);
    ParallelSort.sortByKeys(items, keys);
    assertEquals("2,7,5,9", text(items));
    assertEquals("0,40,300,300", text(keys));
  }
}
