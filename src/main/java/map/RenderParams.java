package map;

/**
 * What a tile layer draws over one map tile: a set of lines, each with its colour and width, and
 * the version of that content. A layer looks it up for a tile's key in its RenderSource, draws it
 * with a TileLineRenderer, and redraws a tile when the version changes.
 */
public interface RenderParams {

  /** False while the content is missing or failed to load; such parameters are not drawn. */
  boolean isValid();

  /** True when the tile has nothing to draw. */
  boolean isEmpty();

  /** The version of the content; Long.MIN_VALUE when it has none. */
  long getVersion();

  /** The type of the tiles the content is drawn over (MapView.getZoomCode). */
  void setZoomCode(int zoomCode);

  /** The number of lines. */
  int getLineCount();

  /** The points of a line as x, y pairs in the tile's pixels. */
  int[] getLine(int index);

  /** The ARGB colour of a line. */
  int getColor(int index);

  /** The width of a line in pixels times 256. */
  int getWidth(int index);
}
