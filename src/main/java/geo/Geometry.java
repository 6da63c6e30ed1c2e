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
}
