/*
 * Growable list of short vertex indices, filled on the CPU with addTriangle. On the first draw the
 * list is copied once into a native-order ShortBuffer taken from the render context's pool. The
 * array is dropped after that upload, so clear must come before any further adds.
 */
package com.google.android.maps.driveabout.vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Manages an index buffer.
 */
public class IndexBuffer {
  private short[] data;
  private int count;
  private int capacity;
  private ShortBuffer buffer;

  public IndexBuffer(int initialCapacity) {
    this.capacity = initialCapacity;
    clear();
  }

  public int size() {
    return count;
  }

  public void ensureCapacity(int newCapacity) {
    if (newCapacity > capacity) {
      newCapacity = Math.max(newCapacity, capacity * 2);
      short[] newData = new short[newCapacity];
      // Copies the whole old capacity, not just count, so array length and capacity stay equal.
      System.arraycopy(data, 0, newData, 0, capacity);
      data = newData;
      capacity = newCapacity;
    }
  }

  public void draw(RenderContext context, int type) {
    int n = count;
    if (buffer == null) {
      ByteBuffer byteBuffer = context.getBufferPool().allocate(n * 2);
      byteBuffer.order(ByteOrder.nativeOrder());
      buffer = byteBuffer.asShortBuffer();
      buffer.put(data, 0, n);
      buffer.position(0);
      data = null;
    }
    context.gl.glDrawElements(type, n, GL10.GL_UNSIGNED_SHORT, buffer);
  }

  /**
   * There is no bounds check here, so callers call ensureCapacity for the triangles they add
   * first.
   */
  public void addTriangle(short p1, short p2, short p3) {
    data[count++] = p1;
    data[count++] = p2;
    data[count++] = p3;
  }

  public void clear() {
    count = 0;
    data = new short[capacity];
    buffer = null;
  }
}
