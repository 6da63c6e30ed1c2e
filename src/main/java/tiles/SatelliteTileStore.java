package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The satellite image tiles (registered as "satellite"). How such tiles are asked of the server
 * is not known, so the store fetches none: every tile asked for is answered as one the store has no data
 * for.
 */
public class SatelliteTileStore extends TileStore {
  /** The code {@link ResultCallback} takes for a tile the store has no data for. */
  private static final int NO_DATA = 2;

  /**
   * The vector map's start passes the kind of tile (3) and a size (40); with no fetching known,
   * neither the queue nor these are used.
   */
  public SatelliteTileStore(RequestQueue queue, int tileType, int size, Locale locale) {
    super(locale);
  }

  protected void fetch(geo.Tile tile) {
    deliver(tile, NO_DATA, null);
  }
}
