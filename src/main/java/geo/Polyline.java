package geo;

import java.io.DataInput;
import java.io.IOException;

/**
 * An immutable line through points in world units (see {@link LatLng}), stored as x, y pairs.
 * Lengths are in world units.
 */
public final class Polyline implements Geometry {
  private final int[] coords;

  /**
   * Makes a polyline of the first count points in x, y pairs; the array is kept, not copied.
   */
  Polyline(int[] coords, int count) {
    if (coords.length != count * 2) {
      int[] exact = new int[count * 2];
      System.arraycopy(coords, 0, exact, 0, count * 2);
      coords = exact;
    }
    this.coords = coords;
  }

  /**
   * Makes a polyline from three ints per point, {x0, y0, z0, x1, y1, z1, ...}, as
   * {@link LatLng#writeTo} writes them; the z values are dropped.
   */
  public static Polyline fromIntArray(int[] coords) {
    int count = coords.length / 3;
    int[] xy = new int[count * 2];
    for (int i = 0; i < count; i++) {
      xy[2 * i] = coords[3 * i];
      xy[2 * i + 1] = coords[3 * i + 1];
    }
    return new Polyline(xy, count);
  }

  public static Polyline fromIndices(int[] coords) {
    return fromIntArray(coords);
  }

  public static Polyline of(LatLng a, LatLng b) {
    return new Polyline(new int[] {a.x, a.y, b.x, b.y}, 2);
  }

  /**
   * Reads a point count (unsigned short) and that many points, each latitude then longitude in
   * micro-degrees as 4-byte ints.
   */
  public static Polyline read(DataInput in) throws IOException {
    int count = in.readUnsignedShort();
    int[] coords = new int[count * 2];
    for (int i = 0; i < count; i++) {
      LatLng p = LatLng.fromE6(in.readInt(), in.readInt());
      coords[2 * i] = p.x;
      coords[2 * i + 1] = p.y;
    }
    return new Polyline(coords, count);
  }

  public int size() {
    return coords.length / 2;
  }

  public int getPointCount() {
    return size();
  }

  public int getVertexCount() {
    return size();
  }

  public LatLng getPoint(int i) {
    return new LatLng(coords[2 * i], coords[2 * i + 1]);
  }

  public LatLng get(int i) {
    return getPoint(i);
  }

  public LatLng pointAt(int i) {
    return getPoint(i);
  }

  public LatLng lastPoint() {
    return getPoint(size() - 1);
  }

  public LatLng getLast() {
    return lastPoint();
  }

  /**
   * Writes point i into out (its z becomes 0).
   */
  public void getPoint(int i, LatLng out) {
    out.set(coords[2 * i], coords[2 * i + 1], 0);
  }

  public void copyPoint(int i, LatLng out) {
    getPoint(i, out);
  }

  public void getVertex(int i, LatLng out) {
    getPoint(i, out);
  }

  public void copyLastPoint(LatLng out) {
    getPoint(size() - 1, out);
  }

  public void getEnd(LatLng out) {
    copyLastPoint(out);
  }

  /**
   * Returns the length of segment i, from point i to point i + 1.
   */
  public float segmentLength(int i) {
    double dx = (double) coords[2 * i + 2] - coords[2 * i];
    double dy = (double) coords[2 * i + 3] - coords[2 * i + 1];
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  public float getLength(int i) {
    return segmentLength(i);
  }

  public float totalLength() {
    float total = 0;
    for (int i = 0; i + 1 < size(); i++) {
      total += segmentLength(i);
    }
    return total;
  }

  /**
   * Returns the compass bearing of segment i in degrees (0 north, 90 east).
   */
  public float bearingAt(int i) {
    return (float) LatLng.bearing(getPoint(i), getPoint(i + 1));
  }

  public float angle(int i) {
    return bearingAt(i);
  }

  /**
   * Returns the same points in the opposite order.
   */
  public Polyline reverse() {
    int n = size();
    int[] out = new int[n * 2];
    for (int i = 0; i < n; i++) {
      out[2 * i] = coords[2 * (n - 1 - i)];
      out[2 * i + 1] = coords[2 * (n - 1 - i) + 1];
    }
    return new Polyline(out, n);
  }

  /**
   * Returns the first length units of the line; its last point is the point at that distance
   * along it. A length past the end gives the whole line.
   */
  public Polyline prefix(float length) {
    PolylineBuilder builder = new PolylineBuilder(size());
    if (size() == 0) {
      return builder.build();
    }
    builder.add(getPoint(0));
    float done = 0;
    for (int i = 0; i + 1 < size(); i++) {
      float len = segmentLength(i);
      if (done + len >= length) {
        float t = len == 0 ? 0 : (length - done) / len;
        builder.add(getPoint(i).interpolate(getPoint(i + 1), t));
        return builder.build();
      }
      done += len;
      builder.add(getPoint(i + 1));
    }
    return builder.build();
  }

  /**
   * Returns the smallest box holding every point, or null for an empty line.
   */
  public BoundingBox getBounds() {
    if (size() == 0) {
      return null;
    }
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    for (int i = 0; i < coords.length; i += 2) {
      minX = Math.min(minX, coords[i]);
      maxX = Math.max(maxX, coords[i]);
      minY = Math.min(minY, coords[i + 1]);
      maxY = Math.max(maxY, coords[i + 1]);
    }
    return new BoundingBox(new LatLng(minX, minY), new LatLng(maxX, maxY));
  }

  /** A polyline read from an item's record is geometry type 3. */
  @Override
  public int getType() {
    return 3;
  }

  /**
   * Returns the centre of the line's bounds, or null for an empty line.
   */
  @Override
  public E6Point getCenter() {
    BoundingBox box = getBounds();
    if (box == null) {
      return null;
    }
    LatLng c = box.getCenter();
    return new E6Point(c.getLatitudeE6(), c.getLongitudeE6());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Polyline && java.util.Arrays.equals(((Polyline) o).coords, coords);
  }

  @Override
  public int hashCode() {
    return java.util.Arrays.hashCode(coords);
  }

  /**
   * Picks the points a simplified line keeps: the first, the last, and each point farther than
   * threshold from the segment joining the last point kept to the point adjacentSteps ahead of
   * it (or the last point).
   */
  public boolean[] selectVertices(float threshold, int adjacentSteps) {
    int n = size();
    boolean[] keep = new boolean[n];
    if (n == 0) {
      return keep;
    }
    keep[0] = true;
    keep[n - 1] = true;
    LatLng anchor = getPoint(0);
    LatLng closest = new LatLng();
    for (int i = 1; i < n - 1; i++) {
      LatLng p = getPoint(i);
      LatLng ahead = getPoint(Math.min(i + adjacentSteps, n - 1));
      if (LatLng.distanceToSegment(anchor, ahead, p, closest) > threshold) {
        keep[i] = true;
        anchor = p;
      }
    }
    return keep;
  }
}
