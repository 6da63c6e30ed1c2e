package map;

/**
 * Told about the tiles the map view draws (MapView.setTileListener): once before and once after
 * each frame, and for every tile shown on screen while the map is interactive in between.
 */
public interface FrameTileListener {
  /**
   * Called before the tiles of a frame are requested.
   */
  void beginFrame();

  /**
   * Called for a tile on screen that the frame requested.
   *
   * @param tile the request for the tile
   * @param scheduleLoad whether the frame asked for the tile to be loaded
   * @return whether the view should count the tile, when it is still waiting for its data, among
   *     the frame's pending tiles
   */
  boolean onTile(TileRequest tile, boolean scheduleLoad);

  /**
   * Called after the last tile of a frame was drawn.
   */
  void endFrame();
}
