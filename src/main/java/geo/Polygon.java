package geo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * A closed shape through points in micro-degrees, the geometry of type 2. On the wire it is the
 * POLY_LINE group of a shape message (polyShape tag 3), whose data field 6 holds the point count
 * as an unsigned short and then each point's latitude and longitude as 4-byte ints.
 */
public final class Polygon implements Geometry {
  private final E6Point[] points;

  /**
   * Makes a polygon of the points; the array is kept, not copied.
   */
  public Polygon(E6Point[] points) {
    this.points = points;
  }

  public E6Point[] getPoints() {
    return points;
  }

  @Override
  public int getType() {
    return 2;
  }

  /**
   * Returns the middle of the box around the points, or null for a polygon without points.
   */
  @Override
  public E6Point getCenter() {
    if (points.length == 0) {
      return null;
    }
    int minLat = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int minLng = Integer.MAX_VALUE;
    int maxLng = Integer.MIN_VALUE;
    for (int i = 0; i < points.length; i++) {
      minLat = Math.min(minLat, points[i].getLatE6());
      maxLat = Math.max(maxLat, points[i].getLatE6());
      minLng = Math.min(minLng, points[i].getLngE6());
      maxLng = Math.max(maxLng, points[i].getLngE6());
    }
    return new E6Point((int) (((long) minLat + maxLat) / 2), (int) (((long) minLng + maxLng) / 2));
  }

  /**
   * Returns the POLY_LINE group for a shape message's tag 3.
   */
  public ProtoMessage toProto() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeShort(points.length);
    for (int i = 0; i < points.length; i++) {
      E6Point.write(points[i], out);
    }
    ProtoMessage group = new ProtoMessage(MessageDescriptors.polyShape).createGroup(3);
    group.setBytes(6, bytes.toByteArray());
    return group;
  }

  /**
   * Reads a POLY_LINE group written by {@link #toProto}. Throws IOException when the group is
   * missing, has no points field, or its points end early.
   */
  public static Polygon decode(ProtoMessage group) throws IOException {
    if (group == null || !group.has(6)) {
      throw new IOException("Polygon without points");
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(group.getBytes(6)));
    E6Point[] points = new E6Point[in.readUnsignedShort()];
    for (int i = 0; i < points.length; i++) {
      points[i] = E6Point.read(in);
    }
    return new Polygon(points);
  }
}
