package geo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * An immutable geographic point in micro-degrees (degrees times 1,000,000). Latitude is the x and
 * longitude the y of the point. Pixel coordinates are Web Mercator at a {@link ZoomLevel}, with x
 * growing east from longitude -180 and y growing south from the top of the world.
 */
public final class E6Point implements Geometry {
  /** Mean radius of the earth in meters, for distances on the sphere. */
  static final double EARTH_RADIUS = 6371008.8;

  /** Meters per degree along a great circle of the sphere. */
  static final double METERS_PER_DEGREE = EARTH_RADIUS * Math.PI / 180.0;

  /** The Mercator projection stops at about 85.05 degrees. */
  static final double MAX_LATITUDE = 85.05112878;

  private final int latE6;
  private final int lngE6;

  public E6Point(int latE6, int lngE6) {
    this.latE6 = latE6;
    this.lngE6 = lngE6;
  }

  public int getLatitudeE6() {
    return latE6;
  }

  public int getLongitudeE6() {
    return lngE6;
  }

  public int getLatitude() {
    return latE6;
  }

  public int getLongitude() {
    return lngE6;
  }

  public int getLatE6() {
    return latE6;
  }

  public int getLngE6() {
    return lngE6;
  }

  public int getX() {
    return latE6;
  }

  public int getY() {
    return lngE6;
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public E6Point getCenter() {
    return this;
  }

  /**
   * Returns the Mercator pixel column of this point at the zoom, from 0 at longitude -180 to the
   * world size at +180.
   */
  public int pixelX(ZoomLevel zoom) {
    return (int) Math.floor((lngE6 / 1e6 + 180.0) / 360.0 * zoom.getWorldSize());
  }

  /**
   * Returns the Mercator pixel row of this point at the zoom, 0 at the top of the world.
   */
  public int pixelY(ZoomLevel zoom) {
    return (int) Math.floor(mercatorY(latE6 / 1e6) * zoom.getWorldSize());
  }

  public int getPixelX(ZoomLevel zoom) {
    return pixelX(zoom);
  }

  public int getPixelY(ZoomLevel zoom) {
    return pixelY(zoom);
  }

  /**
   * Returns the point dx pixels east and dy pixels south of this one at the zoom. Longitude wraps
   * around the world; latitude stops at the Mercator limit.
   */
  public E6Point offset(int dx, int dy, ZoomLevel zoom) {
    return fromPixels(pixelX(zoom) + dx, pixelY(zoom) + dy, zoom);
  }

  public E6Point offsetBy(int dx, int dy, ZoomLevel zoom) {
    return offset(dx, dy, zoom);
  }

  /**
   * Returns the point northMeters north and eastMeters east of this one on the sphere.
   */
  public E6Point offset(int northMeters, int eastMeters) {
    double lat = latE6 / 1e6 + northMeters / METERS_PER_DEGREE;
    double lng = lngE6 / 1e6
        + eastMeters / (METERS_PER_DEGREE * Math.cos(Math.toRadians(latE6 / 1e6)));
    return new E6Point((int) Math.round(lat * 1e6), wrapE6((long) Math.round(lng * 1e6)));
  }

  /**
   * Returns the point at the given pixel of the world at the zoom.
   */
  public static E6Point fromPixels(int x, int y, ZoomLevel zoom) {
    double size = zoom.getWorldSize();
    double lng = x / size * 360.0 - 180.0;
    double n = Math.PI * (1.0 - 2.0 * y / size);
    double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
    lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
    return new E6Point((int) Math.round(lat * 1e6), wrapE6(Math.round(lng * 1e6)));
  }

  /**
   * Returns the squared great-circle distance to the other point, in square meters.
   */
  public long distanceTo(E6Point other) {
    double d = distanceMeters(latE6 / 1e6, lngE6 / 1e6, other.latE6 / 1e6, other.lngE6 / 1e6);
    return (long) (d * d);
  }

  public long distanceSquared(E6Point other) {
    return distanceTo(other);
  }

  public long squaredDistanceTo(E6Point other) {
    return distanceTo(other);
  }

  public long distanceSquaredTo(E6Point other) {
    return distanceTo(other);
  }

  /**
   * Returns the squared distance to the other point in pixels at the zoom. Columns are compared
   * the short way around the world.
   */
  public long scaledDistanceSquared(E6Point other, ZoomLevel zoom) {
    int size = zoom.getWorldSize();
    long dx = Math.abs(pixelX(zoom) - other.pixelX(zoom));
    if (dx > size / 2) {
      dx = size - dx;
    }
    long dy = pixelY(zoom) - other.pixelY(zoom);
    return dx * dx + dy * dy;
  }

  public long distanceSquared(E6Point other, ZoomLevel zoom) {
    return scaledDistanceSquared(other, zoom);
  }

  public long distanceTo(E6Point other, ZoomLevel zoom) {
    return scaledDistanceSquared(other, zoom);
  }

  /**
   * Reads a point written by {@link #write}: latitude then longitude, each a 4-byte int.
   */
  public static E6Point read(DataInput in) throws IOException {
    int lat = in.readInt();
    int lng = in.readInt();
    return new E6Point(lat, lng);
  }

  public static void write(E6Point point, DataOutput out) throws IOException {
    out.writeInt(point.latE6);
    out.writeInt(point.lngE6);
  }

  /**
   * Returns this point as a point message: latitude at tag 1 and longitude at tag 2, in
   * micro-degrees.
   */
  public ProtoMessage toProto() {
    ProtoMessage message = new ProtoMessage(MessageDescriptors.point);
    message.setInt(1, latE6);
    message.setInt(2, lngE6);
    return message;
  }

  /**
   * Reads a point message written by {@link #toProto}; a null message gives null.
   */
  public static E6Point fromProto(ProtoMessage message) {
    return message == null ? null : new E6Point(message.getInt(1), message.getInt(2));
  }

  /**
   * Parses a decimal degree string such as "-122.084" into micro-degrees (-122084000). Throws
   * NumberFormatException for text that is not a number.
   */
  public static int parseCoordinate(String text) {
    return (int) Math.round(Double.parseDouble(text.trim()) * 1e6);
  }

  /**
   * Formats two micro-degree values as decimal degrees, "37.422000,-122.084000".
   */
  public static String formatPair(int latE6, int lngE6) {
    return String.format(Locale.US, "%.6f,%.6f", latE6 / 1e6, lngE6 / 1e6);
  }

  public static String format(int latE6, int lngE6) {
    return formatPair(latE6, lngE6);
  }

  public String format() {
    return formatPair(latE6, lngE6);
  }

  /**
   * Great-circle distance in meters between two points given in degrees (haversine formula).
   */
  static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
    double p1 = Math.toRadians(lat1);
    double p2 = Math.toRadians(lat2);
    double sinLat = Math.sin((p2 - p1) / 2);
    double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
    double h = sinLat * sinLat + Math.cos(p1) * Math.cos(p2) * sinLng * sinLng;
    return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
  }

  /**
   * Mercator y of a latitude as a fraction of the world, 0 at the top and 1 at the bottom.
   */
  static double mercatorY(double lat) {
    lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
    double s = Math.sin(Math.toRadians(lat));
    return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
  }

  /** Wraps a longitude in micro-degrees into [-180000000, 180000000). */
  static int wrapE6(long lngE6) {
    long w = (lngE6 + 180000000L) % 360000000L;
    if (w < 0) {
      w += 360000000L;
    }
    return (int) (w - 180000000L);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof E6Point)) {
      return false;
    }
    E6Point p = (E6Point) o;
    return p.latE6 == latE6 && p.lngE6 == lngE6;
  }

  @Override
  public int hashCode() {
    return 31 * latE6 + lngE6;
  }

  @Override
  public String toString() {
    return format();
  }

  /**
   * The latitude in micro-degrees: how far north of the equator the point lies, the order in which
   * ItemCollection lays out pending items.
   */
  public int getValue() {
    return latE6;
  }
}
