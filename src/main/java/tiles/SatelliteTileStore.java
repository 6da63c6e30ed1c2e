package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The satellite image tiles (registered as "satellite"). Each tile is asked of the server through
 * the queue the store is given, as a {@link TileDataRequest} of the store's kind; the server
 * answers an image, delivered as a {@link geometry.BitmapResult}.
 */
public class SatelliteTileStore extends TileStore {
  private final RequestQueue queue;
  /** The kind of tile asked for (3, satellite). */
  private final int tileType;

  /**
   * The vector map's start passes the kind of tile (3) and a size (40); the size is not used.
   */
  public SatelliteTileStore(RequestQueue queue, int tileType, int size, Locale locale) {
    super(locale);
    this.queue = queue;
    this.tileType = tileType;
  }

  protected void fetch(geo.Tile tile) {
    fetchFromServer(queue, tileType, tile);
  }
}
