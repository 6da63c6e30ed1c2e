package map;

/**
 * A source of items that a layer of the map shows: a tile layer the map view's tile cache holds
 * (MapView.addTileLayer), which draws its items over the tiles.
 */
public interface MapLayerSource {

  /**
   * Draws the layer's items over a loaded tile, when what it would draw changed; the tile cache
   * calls it for each tile a frame asks for.
   *
   * @return true when the tile was drawn again or released to be loaded again
   */
  boolean process(TileRequest request, boolean mappingMode);
}
