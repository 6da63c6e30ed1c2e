package protocol;

import geo.Tile;

/**
 * One tile of one server layer: the map tile and the id of the layer whose features it holds.
 */
public final class LayerTile {
  private final Tile tile;
  private final String layerId;

  public LayerTile(Tile tile, String layerId) {
    this.tile = tile;
    this.layerId = layerId;
  }

  /** The map tile. */
  public Tile getTile() {
    return tile;
  }

  /** The id of the layer (its LayerItem's key). */
  public String getLayerId() {
    return layerId;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LayerTile)) {
      return false;
    }
    LayerTile other = (LayerTile) o;
    return tile.equals(other.tile) && layerId.equals(other.layerId);
  }

  @Override
  public int hashCode() {
    return 31 * tile.hashCode() + layerId.hashCode();
  }

  @Override
  public String toString() {
    return layerId + "@" + tile;
  }
}
