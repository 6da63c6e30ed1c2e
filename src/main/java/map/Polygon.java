package map;

import geo.E6Point;
import geo.Geometry;
import java.io.IOException;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * A filled area drawn on the map: an outline, the holes cut out of it, an edge of one width and
 * colour and a fill colour. As an item's geometry it is type 3, and it travels in a shape's
 * POLYGON group (see MessageDescriptors.polyShape, tag 7): edge width at tag 8, edge colour at 9,
 * the outline at 10, the fill colour at 11 and each hole at 12. Outline and holes hold their
 * points in the text form Line describes.
 */
public class Polygon implements Geometry {
  /** The fewest points that enclose an area. */
  static final int MIN_POINTS = 3;

  private final E6Point[] outline;
  private final E6Point[][] holes;
  private final int edgeWidth;
  private final int edgeColor;
  private final int fillColor;

  /**
   * @param outline the points around the area; the array is kept, not copied
   * @param holes the points around each hole (none: an empty array)
   * @param edgeWidth the edge width in pixels
   * @param edgeColor the edge colour, as ARGB
   * @param fillColor the fill colour, as ARGB
   */
  public Polygon(E6Point[] outline, E6Point[][] holes, int edgeWidth, int edgeColor,
      int fillColor) {
    this.outline = outline;
    this.holes = holes;
    this.edgeWidth = edgeWidth;
    this.edgeColor = edgeColor;
    this.fillColor = fillColor;
  }

  /**
   * Reads a shape's POLYGON group. A missing edge width or colour gives the line defaults
   * (Line), a missing fill colour the edge colour.
   *
   * @throws IOException when the group is missing, its outline encloses nothing, or a text ends
   *     inside a value
   */
  public static Polygon decode(ProtoMessage polygon) throws IOException {
    if (polygon == null || !polygon.has(10)) {
      throw new IOException("Polygon without outline");
    }
    E6Point[] outline = Line.decode(polygon.getString(10));
    if (outline.length < MIN_POINTS) {
      throw new IOException("Polygon outline of " + outline.length + " points");
    }
    E6Point[][] holes = new E6Point[polygon.count(12)][];
    for (int i = 0; i < holes.length; i++) {
      holes[i] = Line.decode(polygon.getString(12, i));
    }
    int width = polygon.has(8) ? polygon.getInt(8) : Line.DEFAULT_WIDTH;
    int color = polygon.has(9) ? polygon.getInt(9) : Line.DEFAULT_COLOR;
    int fill = polygon.has(11) ? polygon.getInt(11) : color;
    return new Polygon(outline, holes, width, color, fill);
  }

  /**
   * Returns the POLYGON group for a shape message's tag 7.
   *
   * @throws IOException when the outline encloses nothing (fewer than three points)
   */
  public ProtoMessage toProto() throws IOException {
    if (outline.length < MIN_POINTS) {
      throw new IOException("Polygon outline of " + outline.length + " points");
    }
    ProtoMessage polygon = new ProtoMessage(MessageDescriptors.polyShape).createGroup(7);
    polygon.setInt(8, edgeWidth);
    polygon.setInt(9, edgeColor);
    polygon.setString(10, Line.encode(outline));
    polygon.setInt(11, fillColor);
    for (int i = 0; i < holes.length; i++) {
      polygon.addString(12, Line.encode(holes[i]));
    }
    return polygon;
  }

  @Override
  public int getType() {
    return 3;
  }

  /**
   * Returns the centre of the box around the outline.
   */
  @Override
  public E6Point getCenter() {
    int minLat = Integer.MAX_VALUE;
    int minLng = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int maxLng = Integer.MIN_VALUE;
    for (int i = 0; i < outline.length; i++) {
      minLat = Math.min(minLat, outline[i].getLatitudeE6());
      maxLat = Math.max(maxLat, outline[i].getLatitudeE6());
      minLng = Math.min(minLng, outline[i].getLongitudeE6());
      maxLng = Math.max(maxLng, outline[i].getLongitudeE6());
    }
    return new E6Point((int) (((long) minLat + maxLat) / 2), (int) (((long) minLng + maxLng) / 2));
  }

  /**
   * Whether a point touches a polygon whose projection at the zoom is the given point, by the same
   * rule as a line's (Line.matches).
   */
  public static boolean matches(E6Point projected, E6Point point, geo.ZoomLevel zoom) {
    return Line.matches(projected, point, zoom);
  }
}
