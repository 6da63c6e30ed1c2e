package map;

/**
 * Where a placemark layer's item list reads the loaded results of the tiles in view when the layer
 * has no CacheListener of its own: the map view's tile cache (BitmapLoader), which answers with
 * what its cache listeners hold.
 */
public interface StyleSource extends ResultCache {
  /** The results loaded for the tile, or null when none are. */
  NodeCache get(TileKey key);
}
