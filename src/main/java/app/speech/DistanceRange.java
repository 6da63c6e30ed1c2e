/*
 * Pairs an inclusive distance range with its display text and orders ranges by their upper bound.
 */
package app.speech;

/** Maps a numeric range to a user-displayable distance string.  */
class DistanceRange implements Comparable {
  private final int minDistance;
  private final int maxDistance;
  private final String text;

  public DistanceRange(int minDistance, int maxDistance, String text) {
    this.minDistance = minDistance;
    this.maxDistance = maxDistance;
    this.text = text;
  }

  public int compareMaxTo(DistanceRange other) {
    // The sign gives the order: maxima of 100 and 250 give -150, so the first range sorts earlier.
    return this.maxDistance - other.maxDistance;
  }

  public String getText() {
    return text;
  }

  public boolean contains(int distance) {
    // Both ends count, so a 100 to 250 range contains 100 and 250.
    return (minDistance <= distance) && (distance <= maxDistance);
  }

  @Override public int compareTo(Object other) {
    return compareMaxTo((DistanceRange)other);
  }
}
