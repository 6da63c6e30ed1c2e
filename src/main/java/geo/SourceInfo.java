package geo;

/**
 * The road a location was matched to: its line, in the direction of travel, and flags telling
 * what kind of road it is (16: a tunnel).
 */
public class SourceInfo implements road.RoadLabels {
  private final Polyline polyline;
  private final int flags;
  /** The road's labels (its names), in order; empty when the road has none. */
  private final String[] labels;
  /** The icon URL of each label, null where a label has no icon. */
  private final String[] iconUrls;

  public SourceInfo(Polyline polyline, int flags) {
    this(polyline, flags, new String[0], new String[0]);
  }

  public SourceInfo(Polyline polyline, int flags, String[] labels, String[] iconUrls) {
    this.polyline = polyline;
    this.flags = flags;
    this.labels = labels;
    this.iconUrls = iconUrls;
  }

  @Override
  public int size() {
    return labels.length;
  }

  @Override
  public String getText(int index) {
    return labels[index];
  }

  @Override
  public boolean hasIcon(int index) {
    return index < iconUrls.length && iconUrls[index] != null;
  }

  @Override
  public String getIconUrl(int index) {
    return iconUrls[index];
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
