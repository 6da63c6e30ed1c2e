package map;

import geo.E6Point;
import geo.Geometry;
import geo.LatLng;
import geo.ZoomLevel;
import java.io.DataInput;
import java.io.IOException;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * Arithmetic on micro-degree coordinates that does not belong to one point.
 */
public final class GeoMath {
  private GeoMath() {
  }

  /**
   * Returns the longitude halfway between two longitudes in micro-degrees, along the shorter way
   * round: 170 and -170 degrees give 180 (written -180000000).
   */
  public static int centerLongitude(int lngE6a, int lngE6b) {
    long a = lngE6a;
    long b = lngE6b;
    if (Math.abs(a - b) > 180000000L) {
      b += b < a ? 360000000L : -360000000L;
    }
    long mid = (a + b) / 2;
    if (mid >= 180000000L) {
      mid -= 360000000L;
    } else if (mid < -180000000L) {
      mid += 360000000L;
    }
    return (int) mid;
  }

  /**
   * Returns a longitude difference in micro-degrees measured the shorter way round: 340 degrees
   * apart is a span of 20.
   */
  public static int span(int deltaE6) {
    return deltaE6 > 180000000 ? 360000000 - deltaE6 : deltaE6;
  }

  /**
   * Formats a point as decimal degrees, "37.422000,-122.084000".
   */
  public static String toCoordinateString(E6Point point) {
    return point.format();
  }

  /**
   * Returns the pixel distance at the zoom level between a point and another given in
   * micro-degrees.
   */
  public static int distance(E6Point from, int latE6, int lngE6, int level) {
    return (int) Math.sqrt((double) from.scaledDistanceSquared(new E6Point(latE6, lngE6),
        ZoomLevel.of(level)));
  }

  /**
   * Returns the compass heading from a to b in degrees, 0 to 360: 0 north, 90 east, measured
   * clockwise on the world plane; across the date line the shorter way round.
   */
  public static float separation(LatLng a, LatLng b) {
    long dx = (long) b.getX() - a.getX();
    if (dx >= LatLng.WORLD_SIZE / 2) {
      dx -= LatLng.WORLD_SIZE;
    } else if (dx < -LatLng.WORLD_SIZE / 2) {
      dx += LatLng.WORLD_SIZE;
    }
    float degrees = (float) Math.toDegrees(Math.atan2(dx, (long) b.getY() - a.getY()));
    return degrees < 0 ? degrees + 360f : degrees;
  }

  // ---- Points in messages. A point is latitude at tag 1 and longitude at tag 2, in
  // micro-degrees: as plain ints (point), zigzag ints (precisePoint), or with a zoom level at tag
  // 3 (positionTriple). A shape (polyShape) has its type at tag 1 and the point of type 1 at tag
  // 2, of type 4 at tag 13 and of type 5 at tag 14.

  /**
   * Returns the point as a precisePoint message.
   */
  public static ProtoMessage toProto(E6Point point) {
    ProtoMessage message = new ProtoMessage(MessageDescriptors.precisePoint);
    message.setInt(1, point.getLatE6());
    message.setInt(2, point.getLngE6());
    return message;
  }

  /**
   * Returns the point as a point message.
   */
  public static ProtoMessage toMessage(E6Point point) {
    return point.toProto();
  }

  public static ProtoMessage encodePoint(E6Point point) {
    return point.toProto();
  }

  /**
   * Reads a point message; a null message gives null.
   */
  public static E6Point fromMessage(ProtoMessage message) {
    return E6Point.fromProto(message);
  }

  public static E6Point toPoint(ProtoMessage message) {
    return E6Point.fromProto(message);
  }

  /**
   * Returns the point as a positionTriple at the most detailed zoom level, the level track
   * deltas of such a point are measured at.
   */
  public static ProtoMessage encodeAltPoint(E6Point point) {
    ProtoMessage message = new ProtoMessage(MessageDescriptors.positionTriple);
    message.setInt(1, point.getLatE6());
    message.setInt(2, point.getLngE6());
    message.setInt(3, ZoomLevel.MAX_LEVEL);
    return message;
  }

  public static ProtoMessage toPointNode(E6Point point) {
    return encodeAltPoint(point);
  }

  /**
   * Returns a shape of type 1 holding the point.
   */
  public static ProtoMessage pointToMessage(E6Point point) {
    ProtoMessage shape = new ProtoMessage(MessageDescriptors.polyShape);
    shape.setInt(1, 1);
    shape.setMessage(2, point.toProto());
    return shape;
  }

  public static ProtoMessage toLocationNode(E6Point point) {
    return pointToMessage(point);
  }

  /**
   * Reads the point of a shape: its tag-13 or tag-14 point when present, else its tag-2 point. A
   * null shape, or one without a point, gives null.
   */
  public static E6Point readPoint(ProtoMessage shape) {
    if (shape == null) {
      return null;
    }
    if (shape.has(13)) {
      return pointOf(shape.getMessage(13));
    }
    if (shape.has(14)) {
      return pointOf(shape.getMessage(14));
    }
    return E6Point.fromProto(shape.getMessage(2));
  }

  public static E6Point messageToPoint(ProtoMessage shape) {
    return readPoint(shape);
  }

  /**
   * Returns the zoom level of a shape's tag-13 point, or the most detailed level for a shape
   * without one.
   */
  public static ZoomLevel readZoom(ProtoMessage shape) {
    ProtoMessage triple = shape == null ? null : shape.getMessage(13);
    return ZoomLevel.of(triple != null && triple.has(3) ? triple.getInt(3) : ZoomLevel.MAX_LEVEL);
  }

  /**
   * Reads a point message (type 1 of a shape). Throws IOException for a missing message.
   */
  public static Geometry decodePoint(ProtoMessage message) throws IOException {
    return pointOf(checked(message));
  }

  /**
   * Reads a positionTriple (type 4 of a shape) as its point. Throws IOException for a missing
   * message.
   */
  public static Geometry decodeLine(ProtoMessage message) throws IOException {
    return pointOf(checked(message));
  }

  /**
   * Reads a precisePoint (type 5 of a shape). Throws IOException for a missing message.
   */
  public static Geometry decodeRegion(ProtoMessage message) throws IOException {
    return pointOf(checked(message));
  }

  /**
   * Reads a stored point of type 4: latitude, longitude and zoom level as 4-byte ints, the fields
   * of a positionTriple. The zoom level is read past.
   */
  public static Geometry read(DataInput in) throws IOException {
    E6Point point = E6Point.read(in);
    in.readInt();
    return point;
  }

  /**
   * Returns a viewport as a centeredArea: the center at tag 1, the two spans at tags
   * 2 and 3 and the zoom level at tag 4, left out when negative.
   */
  public static ProtoMessage toViewport(E6Point center, int spanX, int spanY, int zoom) {
    ProtoMessage area = new ProtoMessage(MessageDescriptors.centeredArea);
    area.setMessage(1, center.toProto());
    area.setInt(2, spanX);
    area.setInt(3, spanY);
    if (zoom >= 0) {
      area.setInt(4, zoom);
    }
    return area;
  }

  public static ProtoMessage toDisplayInfo(E6Point center, int spanX, int spanY, int zoom) {
    return toViewport(center, spanX, spanY, zoom);
  }

  public static ProtoMessage toViewState(E6Point center, int spanX, int spanY, int zoom) {
    return toViewport(center, spanX, spanY, zoom);
  }

  private static E6Point pointOf(ProtoMessage message) {
    return message == null ? null : new E6Point(message.getInt(1), message.getInt(2));
  }

  private static ProtoMessage checked(ProtoMessage message) throws IOException {
    if (message == null) {
      throw new IOException("Shape without its point");
    }
    return message;
  }
}
