package tiles;

/**
 * Told the outcome of a tile asked of a {@link TileStore}: code 0 with the tile's data, code 2 when
 * the store has no data for the tile, any other code when the request failed and may be tried
 * again.
 */
public interface ResultCallback {
  void onResult(geo.Tile tile, int code, geometry.TileResult result);
}
