/*
 * Orders RoutePoints by ascending offset for raw-typed sorting; compare casts both arguments, so
 * any other element type throws ClassCastException.
 */
package app.navigation;

import java.util.Comparator;

/** Compares RoutePoints by their offset. */
final class DistanceComparator implements Comparator {

  public int compareDistance(RoutePoint a, RoutePoint b) {
    if (a.offset < b.offset)
      return -1;
    else if (a.offset > b.offset)
      return 1;
    else
      return 0;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareDistance((RoutePoint) o1, (RoutePoint) o2);
  }

}
