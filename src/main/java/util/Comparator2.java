package util;

/**
 * An ordering of objects, as Sorter uses it: negative when left comes first, 0 when equal,
 * positive when right comes first.
 */
public interface Comparator2 {
  int compare(Object left, Object right);
}
