package geometry;

/**
 * A building: its footprint as triangles, its height in meters, and for each triangle which of
 * its edges lie on the outline and so get a wall.
 */
public class PolygonFeature implements Placeable {
  private final Style style;
  private final TriangleMesh geometry;
  private final float height;
  /** Bits 0, 1 and 2 of entry i: edges 0-1, 1-2 and 2-0 of triangle i are outline edges. */
  private final byte[] edges;
  private final int priority;
  private final int rank;

  public PolygonFeature(Style style, TriangleMesh geometry, float height, byte[] edges,
      int priority, int rank) {
    this.style = style;
    this.geometry = geometry;
    this.height = height;
    this.edges = edges;
    this.priority = priority;
    this.rank = rank;
  }

  public TriangleMesh getGeometry() {
    return geometry;
  }

  public float getHeight() {
    return height;
  }

  public boolean hasEdge(int triangle, int edge) {
    return (edges[triangle] & (1 << edge)) != 0;
  }

  @Override
  public Style getStyle() {
    return style;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public int getRank() {
    return rank;
  }

  /** Buildings are drawn in the order they come. */
  @Override
  public int getSortKey() {
    return 0;
  }
}
