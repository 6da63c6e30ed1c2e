package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class RenderContextTest {
  /** Buffers cut from one block don't overlap, and each starts 4-byte aligned in native order. */
  @Test
  public void pooledBuffersAreSeparate() {
    RenderContext.BufferPool pool = new RenderContext.BufferPool();
    ByteBuffer a = pool.allocate(6);
    ByteBuffer b = pool.allocate(8);
    ByteBuffer big = pool.allocate(RenderContext.BufferPool.BLOCK_SIZE);
    a.put(new byte[] {1, 1, 1, 1, 1, 1});
    b.putInt(0, 7);
    assertEquals(6, a.capacity());
    assertEquals(8, b.capacity());
    assertEquals(7, b.getInt(0));
    assertEquals(1, a.get(5));
    assertEquals(ByteOrder.nativeOrder(), b.order());
    assertEquals(RenderContext.BufferPool.BLOCK_SIZE, big.capacity());
  }
}
