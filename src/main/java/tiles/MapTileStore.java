package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The vector map's tiles (registered as "map", and again as "traffic" with an expiry). How such
 * tiles are asked of the server is not known, so, like the satellite and layer stores, the store
 * fetches none: every tile asked for is answered as one the store has no data for.
 */
public class MapTileStore extends TileStore {
  /** The code {@link ResultCallback} takes for a tile the store has no data for. */
  private static final int NO_DATA = 2;

  /**
   * How long a tile stays fresh, in milliseconds; 0 for no limit. With no tiles fetched nothing
   * reads it yet.
   */
  private int expiryMillis;

  /**
   * The vector map's start passes the kind of tile (10 for the map, 4 for traffic) and a size
   * (24); with no fetching known, neither the queue nor these are used.
   */
  public MapTileStore(RequestQueue queue, int tileType, int size, Locale locale) {
    super(locale);
  }

  /** Sets how long a tile stays fresh; traffic tiles are given two minutes. */
  public void setExpiry(int millis) {
    this.expiryMillis = millis;
  }

  protected void fetch(geo.Tile tile) {
    deliver(tile, NO_DATA, null);
  }
}
