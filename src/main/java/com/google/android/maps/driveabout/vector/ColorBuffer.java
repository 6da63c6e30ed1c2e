/*
 * Collects per-vertex colours as four bytes each in a heap array, then on the first bindTo copies
 * them once into a direct buffer from the context's pool and points glColorPointer at it. The put
 * methods never grow the array, so callers must call ensureCapacity before writing. bindTo drops
 * the array, so reset must run before any further writes.
 */
package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A buffer used to provide colors to OpenGL ES.
 */
public class ColorBuffer {

  /**
   * The RGBA color array.
   */
  private byte[] rgba;

  /**
   * A cached direct buffer used to transfer colors to OpenGL ES.  Null if
   * {@link #rgba} is still being edited.
   */
  private ByteBuffer buffer;

  /**
   * Colours written so far; 4 * numColors is the next free byte.
   */
  private int numColors;

  private int initialCapacity;

  public ColorBuffer(int capacity) {
    this.initialCapacity = capacity;
    reset();
  }

  public void reset() {
    numColors = 0;
    rgba = new byte[initialCapacity * 4];
    buffer = null;
  }

  public void ensureCapacity(int capacity) {
    if (capacity > initialCapacity) {
      // Grows to at least double the current capacity: a capacity of 8 asked for 10 becomes 16,
      // with the old bytes copied in.
      int newCapacity = Math.max(capacity, initialCapacity * 2);
      byte[] tmp = new byte[newCapacity * 4];
      System.arraycopy(rgba, 0, tmp, 0, initialCapacity * 4);
      rgba = tmp;
      initialCapacity = newCapacity;
    }
  }

  public void putRgba(int color, int n) {
    for (int i = 0; i < n; ++i) {
      int idx = 4 * numColors++;
      rgba[idx] = (byte) (color >>> 24);
      rgba[idx + 1] = (byte) (color >>> 16);
      rgba[idx + 2] = (byte) (color >>> 8);
      rgba[idx + 3] = (byte) color;
    }
  }

  public void bindTo(RenderContext rc) {
    if (buffer == null) {
      int numBytes = 4 * numColors;
      buffer = rc.getBufferPool().allocate(numBytes);
      buffer.put(rgba, 0, numBytes);
      ((Buffer) buffer).position(0);
      rgba = null;
    }
    rc.gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, buffer);
  }

  public void putAbgr(int color, int n) {
    for (int i = 0; i < n; ++i) {
      int idx = 4 * numColors++;
      // The top byte goes into the fourth slot, and the lower three bytes fill the first three in
      // order.
      rgba[idx] = (byte) (color >>> 16);
      rgba[idx + 1] = (byte) (color >>> 8);
      rgba[idx + 2] = (byte) color;
      rgba[idx + 3] = (byte) (color >>> 24);
    }
  }
}
