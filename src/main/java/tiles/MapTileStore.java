package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The vector map's tiles (registered as "map", and again as "traffic" with an expiry). Each tile
 * is asked of the server through the queue the store is given, as a {@link TileDataRequest} of
 * the store's kind; the server answers a vector tile for the map (delivered as a
 * {@link geometry.VectorTile}) and an image for traffic (a {@link geometry.BitmapResult}).
 */
public class MapTileStore extends TileStore implements TileSource {
  private final RequestQueue queue;

  /**
   * How long a tile stays fresh, in milliseconds; 0 for no limit. Nothing reads it yet.
   */
  private int expiryMillis;
  /** The kind of tile the store hands out, told to prefetch listeners. */
  private final int tileType;

  /**
   * The vector map's start passes the kind of tile (10 for the map, 4 for traffic) and a size
   * (24); the size is not used.
   */
  public MapTileStore(RequestQueue queue, int tileType, int size, Locale locale) {
    super(locale);
    this.queue = queue;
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
    fetchFromServer(queue, tileType, tile);
  }
}
