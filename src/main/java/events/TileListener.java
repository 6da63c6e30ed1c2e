package events;

import geo.Tile;
import geo.TileData;

/**
 * Told when a requested tile has finished loading.
 */
public interface TileListener {

  /**
   * The tile of the given type has loaded; data is null when the load failed.
   */
  void onTileLoaded(Tile tile, int type, TileData data);
}
