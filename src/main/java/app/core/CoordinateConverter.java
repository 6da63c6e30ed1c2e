package app.core;

import android.location.Location;

import geo.BoundingBox;
import geo.E6Point;
import geo.GeoPoint;
import geo.LatLng;
import map.GeoMath;
import proto.ProtoMessage;

/**
 * Converts between the point types (GeoPoint, E6Point, LatLng, Location) and the point messages
 * sent to the server. A null point or message gives null.
 */
public final class CoordinateConverter {

  private CoordinateConverter() {
  }

  /**
   * Returns a GeoPoint for a location shape (a point at tag 2, or a tag-13/14 point).
   */
  public static GeoPoint toGeoPoint(ProtoMessage shape) {
    E6Point point = GeoMath.readPoint(shape);
    return point == null ? null : new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
  }

  public static GeoPoint toGeoPoint(LatLng point) {
    return point == null ? null : new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
  }

  public static GeoPoint toE6Point(LatLng point) {
    return toGeoPoint(point);
  }

  /**
   * Returns the point as a location shape of type 1, as waypoints carry it.
   */
  public static ProtoMessage toMessage(GeoPoint point) {
    return point == null ? null : GeoMath.pointToMessage(toE6(point));
  }

  /**
   * Returns the bare point message: latitude at tag 1 and longitude at tag 2, in micro-degrees.
   */
  public static ProtoMessage toProto(GeoPoint point) {
    return point == null ? null : toE6(point).toProto();
  }

  /**
   * Returns the box as a viewport: its center, and its latitude and longitude spans in
   * micro-degrees, without a zoom level.
   */
  public static ProtoMessage toProto(BoundingBox box) {
    if (box == null) {
      return null;
    }
    LatLng low = box.getLowerLeft();
    LatLng high = box.getUpperRight();
    E6Point center = box.getCenter().project();
    return GeoMath.toViewport(center, Math.abs(high.getLatitudeE6() - low.getLatitudeE6()),
        Math.abs(high.getLongitudeE6() - low.getLongitudeE6()), -1);
  }

  /**
   * Rounds the location's degrees to micro-degrees.
   */
  public static E6Point toE6(Location location) {
    if (location == null) {
      return null;
    }
    return new E6Point((int) Math.round(location.getLatitude() * 1e6),
        (int) Math.round(location.getLongitude() * 1e6));
  }

  private static E6Point toE6(GeoPoint point) {
    return new E6Point(point.getLatitudeE6(), point.getLongitudeE6());
  }
}
