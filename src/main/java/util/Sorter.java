package util;

import java.util.Arrays;
import java.util.Vector;

/**
 * Sorting, searching and copying helpers for arrays and vectors.
 */
public final class Sorter {
  private Sorter() {}

  /** Sorts the array in place; equal elements keep their order. */
  public static void sort(Object[] array, final Comparator2 order) {
    Arrays.sort(array, order::compare);
  }

  /**
   * Binary search of the sorted range [from, to) of values: the index of key when found, else
   * -(insertion point) - 1.
   */
  public static long search(long[] values, int from, int to, long key) {
    return Arrays.binarySearch(values, from, to, key);
  }

  /** Appends the elements of source from index start on to target. */
  public static void copyInto(Vector source, int start, Vector target) {
    for (int i = start; i < source.size(); i++) {
      target.addElement(source.elementAt(i));
    }
  }

  public static void copy(Vector source, int start, Vector target) {
    copyInto(source, start, target);
  }
}
