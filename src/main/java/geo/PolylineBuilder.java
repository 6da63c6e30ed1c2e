/*
 * Collects points as x, y pairs in an array that doubles when full; build() copies just the used
 * pairs, so later adds never change a built line.
 */
package geo;

/**
 * Collects points, growing as needed, and builds a {@link Polyline} from them.
 */
public class PolylineBuilder {
  private int[] coords;
  private int count;

  public PolylineBuilder(int capacity) {
    // At least one point of room, since doubling an empty array in add would leave it empty.
    coords = new int[Math.max(1, capacity) * 2];
  }

  public PolylineBuilder add(LatLng point) {
    if (count * 2 == coords.length) {
      int[] grown = new int[coords.length * 2];
      System.arraycopy(coords, 0, grown, 0, coords.length);
      coords = grown;
    }
    coords[count * 2] = point.x;
    coords[count * 2 + 1] = point.y;
    count++;
    return this;
  }

  public int size() {
    return count;
  }

  public Polyline build() {
    int[] exact = new int[count * 2];
    System.arraycopy(coords, 0, exact, 0, count * 2);
    return new Polyline(exact, count);
  }
}
