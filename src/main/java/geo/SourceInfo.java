package geo;

/**
 * The road a location was matched to: its line, in the direction of travel, and flags telling
 * what kind of road it is (16: a tunnel).
 */
public class SourceInfo {
  private final Polyline polyline;
  private final int flags;

  public SourceInfo(Polyline polyline, int flags) {
    this.polyline = polyline;
    this.flags = flags;
  }

  public Polyline getPolyline() {
    return polyline;
  }

  public int getPointCount() {
    return polyline.getPointCount();
  }

  /**
   * True if any of the bits of {@code flag} is set.
   */
  public boolean hasFlag(int flag) {
    return (flags & flag) != 0;
  }
}
