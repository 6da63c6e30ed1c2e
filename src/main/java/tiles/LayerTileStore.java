package tiles;

import java.util.Locale;
import net.RequestQueue;

/**
 * The map layers' tiles (registered as "layers"). Each tile is asked of the server through the
 * queue the store is given, as a {@link TileDataRequest} of kind {@link #KIND}; the server answers
 * a vector tile, delivered as a {@link geometry.VectorTile} of its features.
 */
public class LayerTileStore extends TileStore {
  /** The kind of tile a layer tile is asked as. */
  public static final int KIND = 11;

  private final RequestQueue queue;

  /**
   * The vector map's start passes a size (24); it is not used.
   */
  public LayerTileStore(RequestQueue queue, int size, Locale locale) {
    super(locale);
    this.queue = queue;
  }

  protected void fetch(geo.Tile tile) {
    fetchFromServer(queue, KIND, tile);
  }
}
