package com.google.android.maps.driveabout.vector;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Vertex positions for GL: x, y and z of each vertex in 16.16 fixed point. Vertices are added
 * first; the first bind copies them into a direct buffer.
 */
public class Geometry {
  /**
   * The unit square as a triangle strip: (0,0), (0,1), (1,0), (1,1), matching the corners of
   * TexCoordBuffer.UNIT_QUAD.
   */
  public static final Geometry QUAD = new Geometry(4);

  static {
    QUAD.addVertex(0, 0, 0);
    QUAD.addVertex(0, 1, 0);
    QUAD.addVertex(1, 0, 0);
    QUAD.addVertex(1, 1, 0);
  }

  private int[] data;
  private int count;
  private IntBuffer buffer;

  public Geometry(int capacity) {
    data = new int[capacity * 3];
  }

  public int getVertexCount() {
    return count;
  }

  /**
   * Adds a vertex, growing the array when it is full.
   */
  public void addVertex(float x, float y, float z) {
    if (data.length < (count + 1) * 3) {
      int[] grown = new int[Math.max(data.length * 2, (count + 1) * 3)];
      System.arraycopy(data, 0, grown, 0, count * 3);
      data = grown;
    }
    int i = count * 3;
    data[i] = (int) (x * 65536);
    data[i + 1] = (int) (y * 65536);
    data[i + 2] = (int) (z * 65536);
    count++;
    buffer = null;
  }

  /**
   * Points GL's vertex array at these vertices.
   */
  public void bindTo(RenderContext context) {
    if (buffer == null) {
      buffer = context.getBufferPool().allocate(count * 12).asIntBuffer();
      buffer.put(data, 0, count * 3);
      buffer.position(0);
    }
    context.gl.glVertexPointer(3, GL10.GL_FIXED, 0, buffer);
  }
}
