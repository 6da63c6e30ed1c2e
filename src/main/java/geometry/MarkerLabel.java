package geometry;

/**
 * A marker placed on the map among a tile's features, drawn with the tile's text and markers.
 */
public interface MarkerLabel {
}
