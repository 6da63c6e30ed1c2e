package map;

import app.map.PathSource;
import geo.E6Point;
import geo.Geometry;
import geo.ZoomLevel;
import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * A line through points drawn on the map in one colour and width: a recorded track, or the route a
 * search runs along. As an item's geometry it is type 2.
 *
 * The points travel to and from the server as text (encode, read): for each point the latitude
 * and then the longitude, rounded to 1e-5 degrees, each written as the change from the previous
 * point's value. A change is doubled (and inverted when negative, so the lowest bit holds the
 * sign) and cut into 5-bit pieces from the low end; each piece but the last gets 0x20 added, and
 * each is written as the character of that value plus 63.
 *
 * As a path source (see app.map.PathRenderer) it answers the line width for every zoom in
 * slotFor, its colour in getHeight and, in getWidth, a number told apart from other lines, since
 * renderers compare that number to see whether what they draw has changed.
 */
public class Line implements PathSource, Geometry {
  /** The colour of a line whose data names none: translucent blue. */
  static final int DEFAULT_COLOR = 0xC040A8FF;

  /** The width in pixels of a line whose data names none. */
  static final int DEFAULT_WIDTH = 5;

  /** How far in pixels a point may lie from a line's projected point and still touch it. */
  static final int TOUCH_RADIUS = 10;

  private static final Object LOCK = new Object();
  private static int instanceCounter;

  private final E6Point[] points;
  private final int color;
  private final int width;
  private final int identity;

  /**
   * @param points the points of the line; the array is kept, not copied
   * @param color the colour, as ARGB
   * @param width the line width in pixels
   */
  public Line(E6Point[] points, int color, int width) {
    this.points = points;
    this.color = color;
    this.width = width;
    synchronized (LOCK) {
      this.identity = ++instanceCounter;
    }
  }

  /**
   * Reads a line written as a string (DataInput.readUTF) holding its points in the text form
   * described above. It gets the default colour and width.
   *
   * @throws IOException when the text ends inside a value
   */
  public static Line read(DataInput in) throws IOException {
    return new Line(decode(in.readUTF()), DEFAULT_COLOR, DEFAULT_WIDTH);
  }

  /**
   * Reads a line from the bytes of a shape's POLY_LINE group (see MessageDescriptors.polyShape,
   * tag 3), as {@link #decode(ProtoMessage)} reads the group.
   *
   * @throws IOException when the bytes are no such group, or the group holds no points or ends
   *     inside a value
   */
  public static Line fromBytes(byte[] data) throws IOException {
    ProtoMessage line = new ProtoMessage(MessageDescriptors.polyShape).createGroup(3);
    line.parse(data);
    return decode(line);
  }

  /**
   * Reads a shape's POLY_LINE group, as {@link #toProto} and search requests write it: width at
   * tag 4, colour at tag 5 and, at tag 6, the points in the text form described above. A missing
   * width or colour gives the default.
   *
   * @throws IOException when the group is missing, has no points field, or its text ends inside a
   *     value
   */
  public static Line decode(ProtoMessage line) throws IOException {
    if (line == null || !line.has(6)) {
      throw new IOException("Line without points");
    }
    int width = line.has(4) ? line.getInt(4) : DEFAULT_WIDTH;
    int color = line.has(5) ? line.getInt(5) : DEFAULT_COLOR;
    return new Line(decode(line.getString(6)), color, width);
  }

  /**
   * Returns the POLY_LINE group for a shape message's tag 3.
   */
  public ProtoMessage toProto() {
    ProtoMessage line = new ProtoMessage(MessageDescriptors.polyShape).createGroup(3);
    line.setInt(4, width);
    line.setInt(5, color);
    line.setString(6, encode(points));
    return line;
  }

  /**
   * Returns the text form of the points.
   */
  public static String encode(E6Point[] points) {
    StringBuffer out = new StringBuffer();
    long lastLat = 0;
    long lastLng = 0;
    for (int i = 0; i < points.length; i++) {
      long lat = toE5(points[i].getLatitudeE6());
      long lng = toE5(points[i].getLongitudeE6());
      encodeValue(lat - lastLat, out);
      encodeValue(lng - lastLng, out);
      lastLat = lat;
      lastLng = lng;
    }
    return out.toString();
  }

  /**
   * Micro-degrees rounded to the nearest 1e-5 degree, halves away from zero.
   */
  private static long toE5(int e6) {
    return e6 >= 0 ? (e6 + 5L) / 10 : -((-(long) e6 + 5) / 10);
  }

  private static void encodeValue(long delta, StringBuffer out) {
    long v = delta < 0 ? ~(delta << 1) : delta << 1;
    while (v >= 0x20) {
      out.append((char) ((0x20 | (v & 0x1F)) + 63));
      v >>= 5;
    }
    out.append((char) (v + 63));
  }

  /**
   * Returns the points of the text form, in micro-degrees.
   */
  static E6Point[] decode(String text) throws IOException {
    Vector points = new Vector();
    int[] at = {0};
    long lat = 0;
    long lng = 0;
    while (at[0] < text.length()) {
      lat += decodeValue(text, at);
      lng += decodeValue(text, at);
      points.addElement(new E6Point((int) (lat * 10), (int) (lng * 10)));
    }
    E6Point[] result = new E6Point[points.size()];
    points.copyInto(result);
    return result;
  }

  private static long decodeValue(String text, int[] at) throws IOException {
    long v = 0;
    int shift = 0;
    int piece;
    do {
      if (at[0] >= text.length() || shift > 35) {
        throw new IOException("Encoded line ends inside a value");
      }
      piece = text.charAt(at[0]++) - 63;
      if (piece < 0 || piece > 0x3F) {
        throw new IOException("Not a character of an encoded line: " + text.charAt(at[0] - 1));
      }
      v |= (long) (piece & 0x1F) << shift;
      shift += 5;
    } while (piece >= 0x20);
    return (v & 1) != 0 ? ~(v >> 1) : v >> 1;
  }

  /**
   * Whether a point touches a line whose projection at the zoom is the given point: they lie at
   * most TOUCH_RADIUS pixels apart. A line with no projection (null) touches nothing.
   */
  public static boolean matches(E6Point projected, E6Point point, ZoomLevel zoom) {
    return projected != null
        && projected.scaledDistanceSquared(point, zoom) <= (long) TOUCH_RADIUS * TOUCH_RADIUS;
  }

  @Override
  public E6Point[] getPoints() {
    return points;
  }

  @Override
  public E6Point[][] getSubPaths() {
    return null;
  }

  @Override
  public int getStyle() {
    return 0;
  }

  /**
   * The line width, at every zoom.
   */
  @Override
  public int slotFor(ZoomLevel level) {
    return width;
  }

  /**
   * A line without points shows nothing.
   */
  @Override
  public boolean isVisible() {
    return points.length > 0;
  }

  /**
   * A number no other line has: each line is made once and never changes.
   */
  @Override
  public int getWidth() {
    return identity;
  }

  /**
   * The colour, as ARGB.
   */
  @Override
  public int getHeight() {
    return color;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  /**
   * -1: a line has no margin.
   */
  @Override
  public int getMargin() {
    return -1;
  }

  @Override
  public int getType() {
    return 2;
  }

  /**
   * Returns the centre of the box around the points, or null for a line without points.
   */
  @Override
  public E6Point getCenter() {
    if (points.length == 0) {
      return null;
    }
    int minLat = Integer.MAX_VALUE;
    int minLng = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int maxLng = Integer.MIN_VALUE;
    for (int i = 0; i < points.length; i++) {
      minLat = Math.min(minLat, points[i].getLatitudeE6());
      maxLat = Math.max(maxLat, points[i].getLatitudeE6());
      minLng = Math.min(minLng, points[i].getLongitudeE6());
      maxLng = Math.max(maxLng, points[i].getLongitudeE6());
    }
    return new E6Point((int) (((long) minLat + maxLat) / 2), (int) (((long) minLng + maxLng) / 2));
  }
}
