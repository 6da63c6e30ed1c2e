package geometry;

/**
 * A marker placed on the map among a tile's features, drawn with the tile's text and markers.
 */
public interface MarkerLabel {
  /** The label the marker stands for. */
  Label getAnchor();

  /** The marker's title. */
  String getTitle();
}
