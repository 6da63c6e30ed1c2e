package geometry;

import geo.LatLng;

/**
 * A triangle mesh in tile coordinates: three vertices of x, y, z for each triangle.
 */
public class TriangleMesh {
  private final int[] coords;

  /** coords holds nine values for each triangle. */
  public TriangleMesh(int[] coords) {
    this.coords = coords;
  }

  /** The number of triangles. */
  public int count() {
    return coords.length / 9;
  }

  /** The number of triangles, each of three vertices. */
  public int vertexCount() {
    return count();
  }

  /** Copies the three vertices of triangle i. */
  public void getTriangle(int i, LatLng a, LatLng b, LatLng c) {
    int j = i * 9;
    a.set(coords[j], coords[j + 1], coords[j + 2]);
    b.set(coords[j + 3], coords[j + 4], coords[j + 5]);
    c.set(coords[j + 6], coords[j + 7], coords[j + 8]);
  }

  public void getVertices(int i, LatLng a, LatLng b, LatLng c) {
    getTriangle(i, a, b, c);
  }
}
