package geo;

/**
 * Something shown on the map that can name the area it covers, so a search can be bounded by it.
 */
public interface LayerInfoSource {

  /**
   * The box the source covers, in the map's coordinates.
   */
  BoundingBox getBounds();
}
