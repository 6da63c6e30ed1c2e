package geometry;

import geo.LatLng;

/**
 * Text on its own at a point of the tile, such as the name of a place.
 */
public class TextLabel extends Label {
  private final LatLng position;

  public TextLabel(Style style, int priority, int rank, int sortKey, String text,
      LatLng position) {
    super(style, priority, rank, sortKey, text, null, null);
    this.position = position;
  }

  public LatLng getPosition() {
    return position;
  }
}
