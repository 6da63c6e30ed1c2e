package map;

/**
 * Supplies the content a tile layer draws over the map tiles (see RenderParams), by tile key.
 */
public interface RenderSource {

  /**
   * The parameters for the tile with this key, or null when there are none yet.
   *
   * @param mappingMode true while the map moves, when only what is at hand is given
   */
  RenderParams lookup(TileKey key, boolean mappingMode);

  /** Drops what was looked up, so the next lookups start afresh. */
  void prepare();

  /** Forgets all content. */
  void reset();
}
