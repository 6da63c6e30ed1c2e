/*
 * Growable list of (u, v) texture coordinates in 16.16 fixed point, one pair per vertex, filled
 * with add or addAll. The first bind uploads it once into a native-order IntBuffer from the render
 * context's pool and drops the int array, so clear or reset must come before any further adds.
 * bind points GL10's texture-coordinate array at the buffer as GL_FIXED pairs.
 */
package com.google.android.maps.driveabout.vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexCoordBuffer {
  /**
   * Capacity and count are in vertices; the data array holds two ints per vertex.
   */
  int capacity;
  int count;
  int[] data;
  private IntBuffer buffer;

  /**
   * Corners (0,0), (0,1), (1,0), (1,1) of the unit square, where 0x10000 is 1.0.
   */
  public static final TexCoordBuffer UNIT_QUAD = new TexCoordBuffer(new int[] {
      0x00000, 0x00000,
      0x00000, 0x10000,
      0x10000, 0x00000,
      0x10000, 0x10000});

  TexCoordBuffer() {
  }

  /** A buffer holding the given (u, v) pairs, in 16.16 fixed point. */
  TexCoordBuffer(int[] coords) {
    capacity = coords.length / 2;
    count = capacity;
    data = coords.clone();
  }

  public TexCoordBuffer(int initialCapacity) {
    capacity = initialCapacity;
    clear();
  }

  private void upload(RenderContext context) {
    int n = count * 2;
    ByteBuffer byteBuffer = context.getBufferPool().allocate(n * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asIntBuffer();
    buffer.put(data, 0, n);
    data = null;
  }

  public void clear() {
    count = 0;
    data = new int[capacity * 2];
    buffer = null;
  }

  public void add(float x, float y) {
    int j = count++ * 2;
    // Example: 0.5f becomes round(32768.0) = 32768, which is 0x8000.
    data[j]   = Math.round(x * 65536.0f);
    data[j+1] = Math.round(y * 65536.0f);
  }

  public void ensureCapacity(int newCapacity) {
    if (newCapacity > capacity) {
      newCapacity = Math.max(newCapacity, capacity * 2);
      int[] newData = new int[newCapacity * 2];
      System.arraycopy(data, 0, newData, 0, capacity * 2);
      data = newData;
      capacity = newCapacity;
    }
  }

  public void add(int x, int y) {
    int j = count++ * 2;
    data[j]   = x;
    data[j+1] = y;
  }

  public void bind(RenderContext context) {
    if (buffer == null) {
      upload(context);
    }

    buffer.position(0);
    context.gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, buffer);
  }

  public void bind(RenderContext context, int offset) {
    if (buffer == null) {
      upload(context);
    }

    // The first vertex in IndexBuffer given to draw is "zero" for this buffer.
    buffer.position(offset * 2);
    context.gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, buffer);
  }

  /**
   * Length counts ints, not pairs, so it must be even; there is no capacity check, so
   * ensureCapacity comes first.
   */
  public void addAll(int[] newCoords, int index, int length) {
    int j = count * 2;
    System.arraycopy(newCoords, index, data, j, length);
    count += length / 2;
  }

  public int size() {
    return count;
  }

  /** Same as {@link #bind(RenderContext)}. */
  public void bindTo(RenderContext context) {
    bind(context);
  }

  /**
   * Empties the buffer and makes room for the given number of vertices, as Geometry.reset does.
   */
  public void reset(int capacity) {
    // Capacity only grows here; a smaller request keeps the current capacity.
    if (capacity > this.capacity) {
      this.capacity = capacity;
    }
    clear();
  }
}
