package com.google.android.maps.driveabout.vector;

import geo.LatLng;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Triangles over a set of vertices: three vertex indices for each triangle, and each vertex's
 * position. {@link #shared} is the square from -1 to 1 on x and y as a triangle strip, which
 * RouteArrowLayer stretches over each piece of its path.
 */
class TriangleSet {
  static final TriangleSet shared = new TriangleSet(2);

  static {
    shared.setVertex(new LatLng(-1, 1), 0);
    shared.setVertex(new LatLng(-1, -1), 1);
    shared.setVertex(new LatLng(1, 1), 2);
    shared.setVertex(new LatLng(1, -1), 3);
    shared.setTriangle(0, 1, 2);
    shared.setTriangle(2, 1, 3);
  }

  int[] indices;
  int triangleCount;
  int capacity;
  /** x, y and z of each vertex in 16.16 fixed point. */
  private int[] vertices = new int[0];
  private IntBuffer buffer;

  TriangleSet() {
  }

  TriangleSet(int capacity) {
    this.capacity = capacity;
    this.indices = new int[capacity * 3];
  }

  /** Adds a triangle, growing the set when it is full. */
  public void setTriangle(int i0, int i1, int i2) {
    if (triangleCount == capacity) {
      resize();
    }
    int j = triangleCount * 3;
    indices[j] = i0;
    indices[j + 1] = i1;
    indices[j + 2] = i2;
    triangleCount++;
  }

  /** Puts vertex idx at the point, in units of one. */
  public void setVertex(LatLng p, int idx) {
    if (vertices.length < (idx + 1) * 3) {
      int[] grown = new int[Math.max(vertices.length * 2, (idx + 1) * 3)];
      System.arraycopy(vertices, 0, grown, 0, vertices.length);
      vertices = grown;
    }
    vertices[idx * 3] = p.x() << 16;
    vertices[idx * 3 + 1] = p.y() << 16;
    vertices[idx * 3 + 2] = p.z() << 16;
    buffer = null;
  }

  /** Doubles the number of triangles the set holds. */
  public void resize() {
    capacity = Math.max(1, capacity * 2);
    int[] grown = new int[capacity * 3];
    System.arraycopy(indices, 0, grown, 0, triangleCount * 3);
    indices = grown;
  }

  /** Points GL's vertex array at the vertices. */
  public void bind(RenderContext context) {
    if (buffer == null) {
      buffer = context.getBufferPool().allocate(vertices.length * 4).asIntBuffer();
      buffer.put(vertices);
      buffer.position(0);
    }
    context.gl.glVertexPointer(3, GL10.GL_FIXED, 0, buffer);
  }
}
