package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The vector map's tiles (registered as "map", and again as "traffic" with an expiry). How such
 * tiles are asked of the server is not known, so, like the satellite and layer stores, the store
 * fetches none: every tile asked for is answered as one the store has no data for.
 */
public class MapTileStore extends TileStore implements TileSource {
  /** The code {@link ResultCallback} takes for a tile the store has no data for. */
  private static final int NO_DATA = 2;

  /**
   * How long a tile stays fresh, in milliseconds; 0 for no limit. With no tiles fetched nothing
   * reads it yet.
   */
  private int expiryMillis;
  /** The kind of tile the store hands out, told to prefetch listeners. */
  private final int tileType;

  /**
   * The vector map's start passes the kind of tile (10 for the map, 4 for traffic) and a size
   * (24); with no fetching known, neither the queue nor the size is used.
   */
  public MapTileStore(RequestQueue queue, int tileType, int size, Locale locale) {
    super(locale);
    this.tileType = tileType;
  }

  /**
   * Tiles the store answers with data reach the listener as loaded; the rest as failed, with no
   * data.
   */
  public void request(geo.Tile tile, final events.TileListener listener, boolean priority) {
    request(tile, new ResultCallback() {
      public void onResult(geo.Tile loaded, int code, geometry.TileResult result) {
        listener.onTileLoaded(loaded, tileType,
            result instanceof geo.TileData ? (geo.TileData) result : null);
      }
    }, priority);
  }

  /** Sets how long a tile stays fresh; traffic tiles are given two minutes. */
  public void setExpiry(int millis) {
    this.expiryMillis = millis;
  }

  protected void fetch(geo.Tile tile) {
    deliver(tile, NO_DATA, null);
  }
}
