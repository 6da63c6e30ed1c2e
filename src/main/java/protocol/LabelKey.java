package protocol;

import geo.Tile;

/**
 * Names the labels of one layer on one map tile: the route label layer makes one for each tile in
 * view and each layer shown, fetches the layer tile's features by it, and tags the label items
 * made from them with it, so a key that leaves the view takes its items with it. Keys of the same
 * tile and layer are equal.
 */
public final class LabelKey {
  private final LayerTile tile;

  public LabelKey(Tile tile, String layerId) {
    this.tile = new LayerTile(tile, layerId);
  }

  /** The layer tile whose labels the key names. */
  public LayerTile getTile() {
    return tile;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LabelKey && tile.equals(((LabelKey) o).tile);
  }

  @Override
  public int hashCode() {
    return tile.hashCode();
  }

  @Override
  public String toString() {
    return tile.toString();
  }
}
