package map;

/**
 * Tile results looked up by tile key: what an item list reads its items from.
 */
public interface ResultCache {
  /** The results loaded for the tile, or null when none are. */
  NodeCache get(TileKey key);
}
