/*
 * Orders SegmentOffset objects by ascending pointIndex for raw-typed sorting; the stored route
 * plays no part in the comparison.
 */
package app.navigation;

import java.util.Comparator;

/**
 * Compares SegmentOffset objects by their point index.
 */
class IndexComparator implements Comparator {
  final Trip route;
  IndexComparator(Trip route) {
    this.route = route;
  }

  public int compareIndex(SegmentOffset a, SegmentOffset b) {
    return a.pointIndex - b.pointIndex;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareIndex((SegmentOffset) o1, (SegmentOffset) o2);
  }

}
