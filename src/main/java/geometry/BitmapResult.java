package geometry;

/**
 * A raster tile: the encoded image bytes as the server sent them.
 */
public class BitmapResult extends TileResult {
  private final byte[] bytes;

  public BitmapResult(geo.Tile tile, byte[] bytes) {
    super(tile);
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
