package geometry;

import geo.LatLng;

/**
 * A closed ring of points on the ground: the outline of a band drawn along a path, its corners
 * running out along one side and back along the other.
 */
public class Outline implements Board {
  private final LatLng[] corners;

  public Outline(LatLng[] corners) {
    this.corners = corners;
  }

  /**
   * Even-odd test: the point is inside when a ray from it crosses the ring an odd number of
   * times.
   */
  @Override
  public boolean contains(LatLng point) {
    boolean inside = false;
    double x = point.x();
    double y = point.y();
    for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
      double xi = corners[i].x();
      double yi = corners[i].y();
      double xj = corners[j].x();
      double yj = corners[j].y();
      if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
        inside = !inside;
      }
    }
    return inside;
  }
}
