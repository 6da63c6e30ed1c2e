/*
 * Holds the buffers for one layer of tile line geometry: vertices, indices, per-vertex colors and
 * optional texture coordinates. The draw overloads only hand these buffers to a
 * LineGeometryBuilder, which fills them from a polyline. render then binds colors, texture
 * coordinates and vertices and draws the indices as triangles.
 */
package com.google.android.maps.driveabout.vector;

import geo.LatLng;
import geo.Polyline;

import javax.microedition.khronos.opengles.GL10;

public class TileLayer2 {
  private final Geometry mesh;
  private final TexCoordBuffer texture;
  private final IndexBuffer indices;
  private final ColorBuffer colors;

  /**
   * arrayCapacity sizes the vertex, color and texture buffers alike, giving each vertex slot a
   * color slot. Without hasTexCoords, texture stays null and render turns texturing off.
   */
  public TileLayer2(int arrayCapacity, int indexCapacity, boolean hasTexCoords) {
    indices = new IndexBuffer(indexCapacity);
    mesh = new Geometry(arrayCapacity);
    colors = new ColorBuffer(arrayCapacity);

    if (hasTexCoords) {
      texture = new TexCoordBuffer(arrayCapacity);
    } else {
      texture = null;
    }
  }

  /**
   * Shares indices, mesh and texture coordinates with the base layer and owns only its color
   * buffer. The same geometry can then be drawn in other colors, and drawing through either layer
   * fills the shared buffers.
   */
  public TileLayer2(final TileLayer2 baseLayer) {
    indices = baseLayer.indices;
    mesh = baseLayer.mesh;
    texture = baseLayer.texture;
    // Sized from the shared mesh's capacity so it has a slot for each vertex the base layer can
    // hold.
    colors = new ColorBuffer(mesh.getCapacity());
  }

  public ColorBuffer getColors() {
    return colors;
  }

  public void draw(LineGeometryBuilder builder, Polyline pl, float width, LatLng zero, int i) {
    // Only this overload hands the texture buffer to the builder. It is null when the layer was
    // made without texture coordinates.
    builder.buildLine(pl, width, zero, i, mesh, texture, indices);
  }

  public void draw(LineGeometryBuilder builder, Polyline pl, float width, boolean normalize, LatLng zero, int i) {
    builder.buildJoinedLine(pl, width, normalize, zero, i, mesh, indices);
  }

  public void draw(LineGeometryBuilder builder, Polyline pl, float width, boolean normalize, LatLng zero, int i, int count, int[] texCoords) {
    builder.buildJoinedLine(pl, width, normalize, zero, i, mesh, indices);
    // Texture coordinates are appended after the joined line is built, for pl.size() points and
    // with the same normalize flag.
    builder.appendTexCoords(pl.size(), normalize, count, texCoords, texture);
  }

  public void render(RenderContext rc) {
    // Color arrays are enabled on every render, so each drawn vertex takes its color from this
    // layer's own buffer.
    rc.enableColorArray();
    colors.bindTo(rc);

    if (texture != null) {
      rc.enableTexturing();
      texture.bindTo(rc);
    } else {
      rc.disableTexturing();
    }

    // Vertices are bound last, and the index buffer then issues the draw as GL_TRIANGLES.
    mesh.bindTo(rc);
    indices.draw(rc, GL10.GL_TRIANGLES);
  }

  public TexCoordBuffer getTexture() {
    return texture;
  }

  public int getVertexCount() {
    return mesh.getVertexCount();
  }
}
