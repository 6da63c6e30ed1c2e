package util;

import core.LongList;

/**
 * Sorts of one list of longs by a second, parallel list: the value at index i of the first belongs
 * to the key at index i of the second.
 */
public final class ParallelSort {
  private ParallelSort() {}

  /**
   * Reorders items (and keys with them) so that the keys ascend; items with equal keys keep their
   * order.
   */
  public static void sortByKeys(LongList items, LongList keys) {
    int n = items.size();
    final long[] k = new long[n];
    long[] v = new long[n];
    Integer[] order = new Integer[n];
    for (int i = 0; i < n; i++) {
      k[i] = keys.get(i);
      v[i] = items.get(i);
      order[i] = Integer.valueOf(i);
    }
    Sorter.sort(order, new Comparator2() {
      public int compare(Object a, Object b) {
        return Long.compare(k[((Integer) a).intValue()], k[((Integer) b).intValue()]);
      }
    });
    items.clear();
    keys.clear();
    for (int i = 0; i < n; i++) {
      items.add(v[order[i].intValue()]);
      keys.add(k[order[i].intValue()]);
    }
  }

  /**
   * Same as sortByKeys: reorders items so that their values ascend.
   */
  public static void sortByValues(LongList items, LongList values) {
    sortByKeys(items, values);
  }
}
