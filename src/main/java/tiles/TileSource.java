package tiles;

import events.TileListener;

/**
 * A store that tiles can be fetched from ahead of need, as the prefetcher does along a route.
 */
public interface TileSource {
  /**
   * Asks for the tile; the listener hears once when it has loaded, with null data when it failed
   * or there is none. A priority tile is fetched ahead of those asked for before it.
   */
  void request(geo.Tile tile, TileListener listener, boolean priority);

  /** Milliseconds since the source last asked for or delivered a tile. */
  long getLoadTimeMs();
}
