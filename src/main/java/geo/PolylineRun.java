package geo;

/**
 * A run of consecutive points of a {@link Polyline}: from the start index up to, not including,
 * the end index. An end past the line is cut to its size.
 */
public class PolylineRun {
  private final Polyline source;
  private final int start;
  private final int end;

  public PolylineRun(Polyline source, int start, int end) {
    this.source = source;
    this.start = start;
    this.end = Math.min(end, source.size());
  }

  /**
   * The run from start to the end of the line.
   */
  public PolylineRun(Polyline source, int start) {
    this(source, start, source.size());
  }

  public Polyline getSource() {
    return source;
  }

  public int getStartIndex() {
    return start;
  }

  public int getEndIndex() {
    return end;
  }

  /** Number of points in the run (0 when the start is not before the end). */
  public int size() {
    return Math.max(0, end - start);
  }

  /** Returns point i of the run, which is point start + i of the line. */
  public LatLng getPoint(int i) {
    return source.getPoint(start + i);
  }

  public void copyPoint(int i, LatLng out) {
    source.getPoint(start + i, out);
  }

  /** Returns the box around the run's points, or null for an empty run. */
  public BoundingBox getBounds() {
    return size() == 0 ? null : extract().getBounds();
  }

  /** Returns the run as a polyline of its own. */
  public Polyline extract() {
    PolylineBuilder builder = new PolylineBuilder(size());
    for (int i = 0; i < size(); i++) {
      builder.add(getPoint(i));
    }
    return builder.build();
  }

  public Polyline toPolyline() {
    return extract();
  }

  public Polyline getPolyline() {
    return extract();
  }
}
