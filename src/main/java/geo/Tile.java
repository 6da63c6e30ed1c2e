package geo;

/**
 * A square tile of the world at a zoom level: at zoom z the world is 2^z tiles wide, column x
 * counting east from longitude -180 and row y counting south from the top of the world.
 */
public final class Tile {
  private final int zoom;
  private final int x;
  private final int y;

  public Tile(int zoom, int x, int y) {
    this.zoom = zoom;
    this.x = x;
    this.y = y;
  }

  /**
   * Returns the tile at the zoom holding the world point (x, y) in {@link LatLng} units.
   */
  public static Tile forPoint(int zoom, int worldX, int worldY) {
    int shift = 30 - zoom;
    int column = (int) (((long) worldX + LatLng.HALF_WORLD) >> shift);
    int row = (int) (((long) LatLng.HALF_WORLD - 1 - worldY) >> shift);
    return new Tile(zoom, column, row);
  }

  public int getZoom() {
    return zoom;
  }

  public int zoom() {
    return zoom;
  }

  public int getZoomLevel() {
    return zoom;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /** Width of this tile in world units. */
  public int getSize() {
    return LatLng.WORLD_SIZE >> zoom;
  }

  /** World x of the tile's west edge. */
  public int getMinX() {
    return x * getSize() - LatLng.HALF_WORLD;
  }

  /** World y of the tile's south edge. */
  public int getMinY() {
    return LatLng.HALF_WORLD - (y + 1) * getSize();
  }

  /** World x of the tile's west edge; half the size on gives the tile's centre. */
  public int getWorldX() {
    return getMinX();
  }

  /** World y of the tile's south edge; half the size on gives the tile's centre. */
  public int getWorldY() {
    return getMinY();
  }

  /**
   * Returns the tile's area in world units (the upper edges belong to the next tiles).
   */
  public BoundingBox getBounds() {
    return new BoundingBox(new LatLng(getMinX(), getMinY()),
        new LatLng(getMinX() + getSize() - 1, getMinY() + getSize() - 1));
  }

  public BoundingBox getBoundingBox() {
    return getBounds();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Tile)) {
      return false;
    }
    Tile t = (Tile) o;
    return t.zoom == zoom && t.x == x && t.y == y;
  }

  @Override
  public int hashCode() {
    return (zoom * 31 + x) * 31 + y;
  }

  @Override
  public String toString() {
    return zoom + "/" + x + "/" + y;
  }

  /**
   * Returns the tiles at the zoom that cover the box, row by row from the north-west; columns and
   * rows beyond the world's edges are left out.
   */
  public static java.util.ArrayList tilesIn(BoundingBox box, int zoom) {
    Tile first = forPoint(zoom, box.getMin().x, box.getMax().y);
    Tile last = forPoint(zoom, box.getMax().x, box.getMin().y);
    int limit = (1 << zoom) - 1;
    java.util.ArrayList tiles = new java.util.ArrayList();
    for (int row = Math.max(0, first.y); row <= Math.min(limit, last.y); row++) {
      for (int column = Math.max(0, first.x); column <= Math.min(limit, last.x); column++) {
        tiles.add(new Tile(zoom, column, row));
      }
    }
    return tiles;
  }
}
