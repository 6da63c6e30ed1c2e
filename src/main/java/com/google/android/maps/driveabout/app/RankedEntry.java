package com.google.android.maps.driveabout.app;

import app.navigation.Waypoint;

/**
 * Represents a variant of Waypoint enhanced with comparison methods based on
 * distance from some point and original ordering.
 */
class RankedEntry implements Comparable {
  /**
   * Value to order according to distance from origin.
   */
  private final float distance;
  
  /**
   * Original position, used to break ties between equal distances.
   */
  private final int order;
  
  /**
   * Waypoint originally given.
   */
  final Waypoint step;

  
  /**
   * Returns a comparison based on distance.
   * 
   * @param entry another entry
   * @return result of comparison
   */
  public int compareByDistance(RankedEntry entry) {
    // Negative when first is smaller
    if (distance < entry.distance) {
      // A smaller distance sorts first.
      return -1;
    } else if (distance > entry.distance) {
      return 1;
    } else {
      // On equal distances, including NaN, the lower original order sorts first, so input order is
      // kept.
      return order - entry.order;
    }
  }
  
  RankedEntry(Waypoint step, float distance, int order) {
    this.step = step;
    this.distance = distance;
    this.order = order;
  }
  
  public int compareTo(Object any) {
    // Only another RankedEntry may be compared.
    RankedEntry that = (RankedEntry) any;
    return compareByDistance(that);
  }
}
