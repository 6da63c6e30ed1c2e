package geo;

/**
 * An immutable axis-aligned box in world units (see {@link LatLng}), from its lower (south-west)
 * corner to its upper (north-east) corner, both edges included.
 */
public final class BoundingBox {
  private final LatLng min;
  private final LatLng max;

  /**
   * Makes the box between two corners, given in either order.
   */
  public BoundingBox(LatLng a, LatLng b) {
    min = new LatLng(Math.min(a.x, b.x), Math.min(a.y, b.y));
    max = new LatLng(Math.max(a.x, b.x), Math.max(a.y, b.y));
  }

  /**
   * Returns the square box reaching radius units from the centre on each side.
   */
  public static BoundingBox around(LatLng center, int radius) {
    return new BoundingBox(new LatLng(center.x - radius, center.y - radius),
        new LatLng(center.x + radius, center.y + radius));
  }

  public static BoundingBox fromCenter(LatLng center, int radius) {
    return around(center, radius);
  }

  public static BoundingBox fromPoints(LatLng a, LatLng b) {
    return new BoundingBox(a, b);
  }

  /**
   * Returns the smallest box holding all the points; there must be at least one.
   */
  public static BoundingBox fromPoints(LatLng[] points) {
    int minX = points[0].x;
    int minY = points[0].y;
    int maxX = minX;
    int maxY = minY;
    for (LatLng p : points) {
      minX = Math.min(minX, p.x);
      minY = Math.min(minY, p.y);
      maxX = Math.max(maxX, p.x);
      maxY = Math.max(maxY, p.y);
    }
    return new BoundingBox(new LatLng(minX, minY), new LatLng(maxX, maxY));
  }

  public static BoundingBox enclosing(LatLng[] points) {
    return fromPoints(points);
  }

  public LatLng getLowerCorner() {
    return new LatLng(min);
  }

  public LatLng getUpperCorner() {
    return new LatLng(max);
  }

  public LatLng getMin() {
    return getLowerCorner();
  }

  public LatLng getMax() {
    return getUpperCorner();
  }

  public LatLng getLowerLeft() {
    return getLowerCorner();
  }

  public LatLng getUpperRight() {
    return getUpperCorner();
  }

  public LatLng getOrigin() {
    return getLowerCorner();
  }

  public int getWidth() {
    return max.x - min.x;
  }

  public int getHeight() {
    return max.y - min.y;
  }

  /**
   * Returns the units across the box with both edges counted, max - min + 1: for a tile's box,
   * the tile's size. Tile layers store vertices relative to the origin in fractions of it, and
   * divide it by 256 for world units per pixel at the tile's zoom.
   */
  public int getScale() {
    return max.x - min.x + 1;
  }

  public LatLng getCenter() {
    return new LatLng((int) (((long) min.x + max.x) / 2), (int) (((long) min.y + max.y) / 2));
  }

  /**
   * Returns this box grown by amount units on every side.
   */
  public BoundingBox expand(int amount) {
    return new BoundingBox(new LatLng(min.x - amount, min.y - amount),
        new LatLng(max.x + amount, max.y + amount));
  }

  /**
   * Returns the smallest box holding both boxes.
   */
  public BoundingBox union(BoundingBox other) {
    return new BoundingBox(new LatLng(Math.min(min.x, other.min.x), Math.min(min.y, other.min.y)),
        new LatLng(Math.max(max.x, other.max.x), Math.max(max.y, other.max.y)));
  }

  public BoundingBox merge(BoundingBox other) {
    return union(other);
  }

  public boolean contains(LatLng p) {
    return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y;
  }

  /**
   * Tells whether the boxes share at least one point (touching edges count).
   */
  public boolean intersects(BoundingBox other) {
    return other.min.x <= max.x && other.max.x >= min.x
        && other.min.y <= max.y && other.max.y >= min.y;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BoundingBox)) {
      return false;
    }
    BoundingBox b = (BoundingBox) o;
    return b.min.equals(min) && b.max.equals(max);
  }

  @Override
  public int hashCode() {
    return min.hashCode() * 31 + max.hashCode();
  }

  @Override
  public String toString() {
    return "[" + min + " - " + max + "]";
  }
}
