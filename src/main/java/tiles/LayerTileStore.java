package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The map layers' tiles (registered as "layers"). How such tiles are asked of the server is not
 * known, so the store fetches none: every tile asked for is answered as one the store has no data
 * for.
 */
public class LayerTileStore extends TileStore {
  /** The code {@link ResultCallback} takes for a tile the store has no data for. */
  private static final int NO_DATA = 2;

  /**
   * The vector map's start passes a size (24); with no fetching known, neither the queue nor the
   * size is used.
   */
  public LayerTileStore(RequestQueue queue, int size, Locale locale) {
    super(locale);
  }

  protected void fetch(geo.Tile tile) {
    deliver(tile, NO_DATA, null);
  }
}
