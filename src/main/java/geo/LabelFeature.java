package geo;

import geometry.Label;
import geometry.Style;

/**
 * An item of a server layer among a layer tile's features: a point with a title and details,
 * shown with one of its layer's icons (the label id: the icon's index in the layer's set, negative
 * for the layer's default icon).
 */
public class LabelFeature extends Label {
  private final LatLng position;
  private final int labelId;

  public LabelFeature(Style style, int priority, int rank, int sortKey, String title,
      String details, LatLng position, int labelId) {
    super(style, priority, rank, sortKey, title, null, details);
    this.position = position;
    this.labelId = labelId;
  }

  public LatLng getPosition() {
    return position;
  }

  /** The item's title, shown as its label. */
  public String getLabel() {
    return getTitle();
  }

  /** Index of the layer icon the item is shown with; negative for the layer's default icon. */
  public int getLabelId() {
    return labelId;
  }
}
