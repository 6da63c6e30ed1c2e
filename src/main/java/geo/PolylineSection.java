package geo;

/**
 * A run of consecutive points of a polyline, from startIndex on, with the box around them.
 * Neighbouring sections share their end points, so every segment of the line lies whole in one
 * section.
 */
public final class PolylineSection {
  private final Polyline line;
  private final int startIndex;
  private final int count;
  private final BoundingBox bounds;

  public PolylineSection(Polyline line, int startIndex, int count) {
    this.line = line;
    this.startIndex = startIndex;
    this.count = count;
    LatLng[] points = new LatLng[count];
    for (int i = 0; i < count; i++) {
      points[i] = line.getPoint(startIndex + i);
    }
    this.bounds = BoundingBox.fromPoints(points);
  }

  /** The index in the polyline of the section's first point. */
  public int getStartIndex() {
    return startIndex;
  }

  public int pointCount() {
    return count;
  }

  /** Copies the section's i-th point into out. */
  public void getPoint(int i, LatLng out) {
    line.getPoint(startIndex + i, out);
  }

  public BoundingBox getBounds() {
    return bounds;
  }
}
