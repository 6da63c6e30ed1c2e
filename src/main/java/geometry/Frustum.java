package geometry;

import geo.BoundingBox;
import geo.LatLng;

import java.util.Arrays;

/**
 * The part of the ground a camera sees: the quadrilateral where the rays through the four screen
 * corners meet the ground, in world units, with the point the camera looks at. Corners run
 * top-left, top-right, bottom-right, bottom-left on the screen.
 */
public final class Frustum implements Shape {
  private final LatLng[] corners;
  private final LatLng center;
  private final BoundingBox bounds;

  public Frustum(LatLng[] corners, LatLng center) {
    this.corners = corners;
    this.center = center;
    this.bounds = BoundingBox.fromPoints(corners);
  }

  /**
   * Returns the box around the four corners.
   */
  public BoundingBox getBounds() {
    return bounds;
  }

  /**
   * Returns the ground point under the screen's centre.
   */
  public LatLng getCenter() {
    return center;
  }

  /**
   * Returns the ground point under the screen's top-left corner, the farthest one when tilted.
   */
  public LatLng getCorner() {
    return corners[0];
  }

  /**
   * Tells whether the box and the quadrilateral overlap: the boxes must meet, and no edge of the
   * quadrilateral may have the whole box on its outer side.
   */
  public boolean intersects(BoundingBox box) {
    if (!bounds.intersects(box)) {
      return false;
    }
    LatLng min = box.getMin();
    LatLng max = box.getMax();
    double orientation = signedArea();
    for (int i = 0; i < 4; i++) {
      LatLng a = corners[i];
      LatLng b = corners[(i + 1) % 4];
      if (outside(a, b, min.x(), min.y(), orientation)
          && outside(a, b, max.x(), min.y(), orientation)
          && outside(a, b, max.x(), max.y(), orientation)
          && outside(a, b, min.x(), max.y(), orientation)) {
        return false;
      }
    }
    return true;
  }

  /** Twice the signed area; its sign gives the winding of the corners. */
  private double signedArea() {
    double sum = 0;
    for (int i = 0; i < 4; i++) {
      LatLng a = corners[i];
      LatLng b = corners[(i + 1) % 4];
      sum += (double) a.x() * b.y() - (double) b.x() * a.y();
    }
    return sum;
  }

  /** Tells whether (x, y) lies strictly on the outer side of the edge a-b. */
  private static boolean outside(LatLng a, LatLng b, int x, int y, double orientation) {
    double cross = ((double) b.x() - a.x()) * ((double) y - a.y())
        - ((double) b.y() - a.y()) * ((double) x - a.x());
    return orientation >= 0 ? cross < 0 : cross > 0;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Frustum)) {
      return false;
    }
    Frustum other = (Frustum) o;
    return center.equals(other.center) && Arrays.equals(corners, other.corners);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(corners) * 31 + center.hashCode();
  }

  /**
   * Makes the frustum of four ground corners, given as the screen's bottom-left, bottom-right,
   * top-left and top-right; its centre is their average.
   */
  public static Frustum fromCorners(LatLng bottomLeft, LatLng bottomRight, LatLng topLeft,
      LatLng topRight) {
    LatLng[] corners = {new LatLng(topLeft), new LatLng(topRight), new LatLng(bottomRight),
        new LatLng(bottomLeft)};
    long x = 0;
    long y = 0;
    for (int i = 0; i < 4; i++) {
      x += corners[i].x();
      y += corners[i].y();
    }
    return new Frustum(corners, new LatLng((int) (x / 4), (int) (y / 4)));
  }

  public LatLng getTopLeft() {
    return corners[0];
  }

  public LatLng getTopRight() {
    return corners[1];
  }

  public LatLng getBottomRight() {
    return corners[2];
  }

  public LatLng getBottomLeft() {
    return corners[3];
  }

  /**
   * Tells whether the ground point lies inside the quadrilateral, its edges included.
   */
  @Override
  public boolean contains(LatLng point) {
    double orientation = signedArea();
    for (int i = 0; i < 4; i++) {
      if (outside(corners[i], corners[(i + 1) % 4], point.x(), point.y(), orientation)) {
        return false;
      }
    }
    return true;
  }
}
