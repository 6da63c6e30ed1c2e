package geometry;

/**
 * A vector tile: the features a layer builder walks in order, and the time from which the tile
 * wants refreshing (0 or less: never).
 */
public class VectorTile extends TileResult {
  private final Placeable[] features;
  private final long startTime;

  public VectorTile(geo.Tile tile, Placeable[] features, long startTime) {
    super(tile);
    this.features = features;
    this.startTime = startTime;
  }

  /** A new iterator over the tile's features on each call, so every walk starts at the first. */
  public FeatureIterator getFeatures() {
    return new FeatureIterator(features);
  }

  public long getStartTime() {
    return startTime;
  }
}
