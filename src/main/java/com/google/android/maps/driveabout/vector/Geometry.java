package com.google.android.maps.driveabout.vector;

import geo.LatLng;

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

  /**
   * Scratch points shared by the render thread's geometry code; their contents last only until
   * the next user takes them.
   */
  public static final Scratch log = new Scratch();

  /** Eight reusable points. */
  public static final class Scratch {
    public final LatLng first = new LatLng();
    public final LatLng second = new LatLng();
    public final LatLng third = new LatLng();
    public final LatLng fourth = new LatLng();
    public final LatLng fifth = new LatLng();
    public final LatLng sixth = new LatLng();
    public final LatLng seventh = new LatLng();
    public final LatLng eighth = new LatLng();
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
   * The number of vertices the array holds before it must grow.
   */
  public int getCapacity() {
    return data.length / 3;
  }

  /**
   * Adds a vertex.
   */
  public void addVertex(float x, float y, float z) {
    addFixed((int) (x * 65536), (int) (y * 65536), (int) (z * 65536));
  }

  /**
   * Adds a vertex given in 16.16 fixed point, growing the array when it is full.
   */
  private void addFixed(int x, int y, int z) {
    if (data.length < (count + 1) * 3) {
      int[] grown = new int[Math.max(data.length * 2, (count + 1) * 3)];
      System.arraycopy(data, 0, grown, 0, count * 3);
      data = grown;
    }
    int i = count * 3;
    data[i] = x;
    data[i + 1] = y;
    data[i + 2] = z;
    count++;
    buffer = null;
  }

  /**
   * Adds a point given in world units, relative to an origin, in units of scale world units (a
   * tile's width, say), so that a transform scaled by the same amount puts it back in place.
   */
  public void addVertex(LatLng p, int scale) {
    addFixed((int) (((long) p.x() << 16) / scale), (int) (((long) p.y() << 16) / scale),
        (int) (((long) p.z() << 16) / scale));
  }

  /**
   * Makes room for capacity vertices in all, keeping those added.
   */
  public void ensureCapacity(int capacity) {
    if (data.length < capacity * 3) {
      int[] grown = new int[capacity * 3];
      System.arraycopy(data, 0, grown, 0, count * 3);
      data = grown;
    }
  }

  /**
   * Drops the vertices, keeping the array.
   */
  public void clear() {
    count = 0;
    buffer = null;
  }

  /**
   * Drops the vertices and makes room for capacity of them.
   */
  public void reset(int capacity) {
    clear();
    if (data.length < capacity * 3) {
      data = new int[capacity * 3];
    }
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
