package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.opengles.GL10;

public class TileLayer2 {
  private final Geometry mesh;
  private final TexCoordBuffer texture;
  private final IndexBuffer vertices;
  private final ColorBuffer matrix;

  public TileLayer2(int arrayCapacity, int indexCapacity, boolean hasTexCoords) {
    vertices = new IndexBuffer(indexCapacity);
    mesh = new Geometry(arrayCapacity);
    matrix = new ColorBuffer(arrayCapacity);

    if (hasTexCoords) {
      texture = new TexCoordBuffer(arrayCapacity);
    } else {
      texture = null;
    }
  }

  /**
   * Shares vertices, mesh and texture coordinates with the base layer and owns only its color
   * buffer. The same geometry can then be drawn in other colors, and drawing through either layer
   * fills the shared buffers.
   */
  public TileLayer2(final TileLayer2 baseLayer) {
    vertices = baseLayer.vertices;
    mesh = baseLayer.mesh;
    texture = baseLayer.texture;
    // Sized to the shared mesh so every vertex has a color.
    matrix = new ColorBuffer(mesh.getCapacity());
  }

  public ColorBuffer getMatrix() {
    return matrix;
  }

  public void draw(LineGeometryBuilder builder, Shapes.Polyline pl, float width, Shapes.Point zero, int i) {
    // The texture is null when built without texture coordinates.
    builder.draw(pl, width, zero, i, mesh, texture, vertices);
  }

  public void draw(LineGeometryBuilder builder, Shapes.Polyline pl, float width, boolean normalize, Shapes.Point zero, int i) {
    builder.draw(pl, width, normalize, zero, i, mesh, vertices);
  }

  public void draw(LineGeometryBuilder builder, Shapes.Polyline pl, float width, boolean normalize, Shapes.Point zero, int i, int count, int[] texCoords) {
    builder.draw(pl, width, normalize, zero, i, mesh, vertices);
    builder.draw(pl.getPoints(), normalize, count, texCoords, texture);
  }

  public void render(RenderContext rc) {
    rc.enableColorArray();
    matrix.bindTo(rc);

    // The array is disabled when there are no coordinates, so state left by an earlier draw is not
    // read.
    if (texture != null) {
      rc.enableTexCoordArray();
      texture.bindTo(rc);
    } else {
      rc.disableTexCoordArray();
    }

    mesh.bindTo(rc);
    vertices.draw(rc, GL10.GL_TRIANGLES);
  }

  public TexCoordBuffer getTexture() {
    return texture;
  }

  public int getVertexCount() {
    return mesh.getVertexCount();
  }
}
