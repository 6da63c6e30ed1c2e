package geo;

/**
 * The shape of a map item: a point, a line, a polygon or a circle. The type tells readers and
 * writers which one it is (1 is a single point).
 */
public interface Geometry {
  /**
   * Returns the type code of this geometry.
   */
  public int getType();

  /**
   * Returns the point the item is shown at.
   */
  public E6Point getCenter();

  /**
   * Writes the perpendicular of v with the given length into out: v turned a quarter left
   * (x, y becomes -y, x). A zero v gives zero.
   */
  public static void scale(LatLng v, float length, LatLng out) {
    float len = v.length();
    if (len == 0) {
      out.set(0, 0, 0);
      return;
    }
    out.set(Math.round(-v.y() * length / len), Math.round(v.x() * length / len), 0);
  }

  /**
   * The z of the cross product of a and b: positive when b turns left of a.
   */
  public static long cross(LatLng a, LatLng b) {
    return (long) a.x() * b.y() - (long) a.y() * b.x();
  }

  /**
   * How far along the ray from center through p the line through a and b is met: 1 at p, below 1
   * when the line lies between center and p.
   */
  public static double edgeRatio(LatLng a, LatLng b, LatLng center, LatLng p) {
    double ex = (double) b.x() - a.x();
    double ey = (double) b.y() - a.y();
    double dx = (double) p.x() - center.x();
    double dy = (double) p.y() - center.y();
    double ax = (double) a.x() - center.x();
    double ay = (double) a.y() - center.y();
    return (ex * ay - ey * ax) / (ex * dy - ey * dx);
  }
}
