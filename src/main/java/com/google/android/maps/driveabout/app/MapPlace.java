package com.google.android.maps.driveabout.app;

import geo.GeoPoint;
import geo.LatLng;
import app.navigation.Waypoint;

/**
 * Identifies a waypoint by its position, address and title.
 */
class MapPlace  {
  /**
   * The waypoint's position.
   */
  final GeoPoint point;

  /**
   * The waypoint's address. May be {@code null}.
   */
  final String address;

  /**
   * The waypoint's title. May be {@code null}.
   */
  final String title;

  /**
   * Copies the waypoint's position, address and title once; later changes to the waypoint are not
   * seen.
   */
  MapPlace(final Waypoint waypoint) {
    this.point = waypoint.getPoint();
    this.address = waypoint.getAddress();
    this.title = waypoint.getTitle();
  }

  /**
   * Returns whether the other place has the same title, ignoring case, and lies
   * within 200 meters of this one.
   */
  public boolean isNear(final MapPlace other) {
    // Two null titles count as the same, and a null title never matches a non-null one.
    if (title == null) {
      if (other.title != null) {
        return false;
      }
    } else if (!title.equalsIgnoreCase(other.title)) {
      return false;
    }

    LatLng l1 = LatLng.fromGeoPoint(point);
    LatLng l2 = LatLng.fromGeoPoint(other.point);
    // Dividing by the first point's units per meter gives meters, so it can be checked against the
    // 200 m limit.
    double distance = l1.distanceTo(l2) / l1.unitsPerMeter();

    // Return true if the distance is 200m or less.
    return (distance <= 200.0);
  }

  /**
   * Unlike isNear, titles are compared case-sensitively here and the address counts too.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    MapPlace other = (MapPlace) obj;
    return point.equals(other.point) &&
      (address == null ? other.address == null : address.equals(other.address)) &&
      (title == null ? other.title == null : title.equals(other.title));
  }

  /**
   * Uses the same three fields as equals, with a null field counted as 0.
   */
  @Override
  public int hashCode() {
    int result = point.hashCode();
    result = 31 * result + (address == null ? 0 : address.hashCode());
    result = 31 * result + (title == null ? 0 : title.hashCode());
    return result;
  }
}
