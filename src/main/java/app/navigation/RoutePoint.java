/*
 * Holds a position matched onto a Trip: its location, distance, offset, point index and segment
 * bearing. Package code sets the fields directly, and everything else reads them through getters.
 */
package app.navigation;

import geo.LatLng;

public class RoutePoint {

  Trip route;
  LatLng location;
  double distance;
  double offset;
  int index;
  /** Bearing of the matched segment, in degrees. */
  float heading;

  RoutePoint() {
  }

  public Trip getRoute() {
    return route;
  }

  /**
   * Returns a new point with every field copied except offset, which takes the argument. The
   * receiver is unchanged, and the location reference is shared rather than copied.
   */
  public RoutePoint withOffset(double offset) {
    RoutePoint point = new RoutePoint();
    point.route = route;
    point.location = location;
    point.distance = distance;
    point.offset = offset;
    point.index = index;
    point.heading = heading;
    return point;
  }

  public LatLng getLocation() {
    return location;
  }

  public double getDistance() {
    return distance;
  }

  public double getOffset() {
    return offset;
  }

  public int getIndex() {
    return index;
  }

  /** Bearing of the matched segment, in degrees. */
  public float getBearing() {
    return heading;
  }
}
