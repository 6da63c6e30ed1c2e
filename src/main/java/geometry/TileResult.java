package geometry;

/**
 * What a tile store delivers for one tile: the tile and, in the subclasses, its decoded data.
 */
public abstract class TileResult {
  private final geo.Tile tile;

  protected TileResult(geo.Tile tile) {
    this.tile = tile;
  }

  public geo.Tile getTile() {
    return tile;
  }
}
