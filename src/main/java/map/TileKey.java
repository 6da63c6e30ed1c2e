package map;

import geo.E6Point;
import geo.ZoomLevel;

/**
 * Names one 256-pixel tile of the map: its type (2 map, 6 satellite, 7 terrain; the high bit marks
 * a view that is highlighted), column, row and zoom level. Columns wrap around the world; rows do
 * not, and a key for a row outside the world is blank. Keys are equal when all four parts are.
 */
public final class TileKey {
  /** Width and height of a tile in pixels. */
  public static final int TILE_SIZE = 256;

  private final byte type;
  private final int column;
  private final int row;
  private final ZoomLevel zoom;

  private TileKey(byte type, int column, int row, ZoomLevel zoom) {
    this.type = type;
    this.column = column;
    this.row = row;
    this.zoom = zoom;
  }

  /**
   * The type of tiles a satellite view (MapView mode 1) shows: the 2D satellite tiles.
   */
  public static byte satelliteType() {
    return 6;
  }

  /**
   * Returns the key of the tile at the column and row; the column is wrapped into the world.
   */
  public static TileKey create(byte type, int column, int row, ZoomLevel zoom) {
    int side = zoom.getWorldSize() / TILE_SIZE;
    int wrapped = column % side;
    if (wrapped < 0) {
      wrapped += side;
    }
    return new TileKey(type, wrapped, row, zoom);
  }

  /** Returns the key of the tile holding the point. */
  public static TileKey forPoint(byte type, E6Point point, ZoomLevel zoom) {
    return create(type, columnOf(point, zoom), rowOf(point, zoom), zoom);
  }

  public static TileKey of(byte type, E6Point point, ZoomLevel zoom) {
    return forPoint(type, point, zoom);
  }

  /** Returns the key of the same tile with another type. */
  public static TileKey of(byte type, TileKey key) {
    return new TileKey(type, key.column, key.row, key.zoom);
  }

  /** The tile column holding the point. */
  public static int columnOf(E6Point point, ZoomLevel zoom) {
    return Math.floorDiv(point.pixelX(zoom), TILE_SIZE);
  }

  /** The tile row holding the point. */
  public static int rowOf(E6Point point, ZoomLevel zoom) {
    return Math.floorDiv(point.pixelY(zoom), TILE_SIZE);
  }

  /** The same tile with the highlight mark cleared from its type. */
  public TileKey getBaseKey() {
    return type >= 0 ? this : new TileKey((byte) (type & 0x7F), column, row, zoom);
  }

  /** Whether the row lies outside the world, so there is no tile to show. */
  public boolean isBlank() {
    return row < 0 || row >= zoom.getWorldSize() / TILE_SIZE;
  }

  /** A blank key is hidden: nothing is loaded or shown for it. */
  public boolean isHidden() {
    return isBlank();
  }

  public byte getType() {
    return type;
  }

  /** The layer the tile belongs to: its type without the highlight mark. */
  public int getLayer() {
    return type & 0x7F;
  }

  /** The zoom level, which with the layer tells which set of tiles the tile comes from. */
  public ZoomLevel getSource() {
    return zoom;
  }

  public ZoomLevel getZoom() {
    return zoom;
  }

  public int getColumn() {
    return column;
  }

  public int getRow() {
    return row;
  }

  public int getX() {
    return column;
  }

  public int getY() {
    return row;
  }

  /** World pixel column of the tile's left edge. */
  public int getPixelX() {
    return column * TILE_SIZE;
  }

  /** World pixel row of the tile's top edge. */
  public int getPixelY() {
    return row * TILE_SIZE;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TileKey)) {
      return false;
    }
    TileKey other = (TileKey) o;
    return type == other.type && column == other.column && row == other.row
        && zoom.equals(other.zoom);
  }

  @Override
  public int hashCode() {
    return ((type * 31 + zoom.hashCode()) * 31 + column) * 31 + row;
  }

  @Override
  public String toString() {
    return type + "/" + zoom + "/" + column + "/" + row;
  }
}
