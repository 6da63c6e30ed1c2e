package geo;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The decoded content of one map tile.
 */
public interface TileData {

  /** The tile this data covers. */
  Tile getTile();

  /**
   * Writes the data back in its packed form; only meaningful where {@link #isPackable} is true.
   */
  void write(DataOutput output) throws IOException;

  /** Whether {@link #write} can pack this data for storage. */
  boolean isPackable();
}
