package geo;

/**
 * What the map shows: a centre point, a zoom level, a mode (0 plain, 1 highlighted, 2 the
 * alternate view) and whether the view is marked. Immutable; the with methods return changed
 * copies.
 */
public final class Bounds {
  private final E6Point center;
  private final ZoomLevel zoom;
  private final int mode;
  private final boolean marked;

  public Bounds(E6Point center, ZoomLevel zoom, int mode) {
    this(center, zoom, mode, false);
  }

  public Bounds(E6Point center, ZoomLevel zoom, int mode, boolean marked) {
    this.center = center;
    this.zoom = zoom;
    this.mode = mode;
    this.marked = marked;
  }

  public E6Point getCenter() {
    return center;
  }

  public E6Point current() {
    return center;
  }

  public E6Point getTile() {
    return center;
  }

  public ZoomLevel getZoom() {
    return zoom;
  }

  public int getMode() {
    return mode;
  }

  public boolean isMarked() {
    return marked;
  }

  public boolean isHighlighted() {
    return mode == 1;
  }

  public boolean isAlternate() {
    return mode == 2;
  }

  public Bounds withCenter(E6Point newCenter) {
    return new Bounds(newCenter, zoom, mode, marked);
  }

  public Bounds centerOn(E6Point newCenter) {
    return withCenter(newCenter);
  }

  public Bounds withZoom(ZoomLevel newZoom) {
    return new Bounds(center, newZoom, mode, marked);
  }

  public Bounds withZoomLevel(int level) {
    return withZoom(ZoomLevel.of(level));
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Bounds)) {
      return false;
    }
    Bounds b = (Bounds) o;
    return b.mode == mode && b.marked == marked && b.zoom.equals(zoom)
        && (b.center == null ? center == null : b.center.equals(center));
  }

  @Override
  public int hashCode() {
    return (center == null ? 0 : center.hashCode()) * 31 + zoom.hashCode() * 7 + mode
        + (marked ? 1 : 0);
  }

  /** The view the map shows now; the whole world at level 3 until a map sets one. */
  private static volatile Bounds current = new Bounds(new E6Point(0, 0), ZoomLevel.of(3), 0);

  public static Bounds getCurrent() {
    return current;
  }

  public static void setCurrent(Bounds view) {
    current = view;
  }
}
