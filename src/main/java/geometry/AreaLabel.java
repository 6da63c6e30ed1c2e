package geometry;

/**
 * An area: a triangle mesh filled in its style's fill colour, and the text placed on it (empty
 * when it has none).
 */
public class AreaLabel extends Label {
  private final TriangleMesh geometry;

  public AreaLabel(Style style, int priority, int rank, int sortKey, String text,
      TriangleMesh geometry) {
    super(style, priority, rank, sortKey, text, null, null);
    this.geometry = geometry;
  }

  public TriangleMesh getGeometry() {
    return geometry;
  }

  public String getText() {
    return getTitle() == null ? "" : getTitle();
  }

  public String getLabelText() {
    return getText();
  }
}
