package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;

public class RenderContextTest {
  /** A context whose GL calls are written to calls, as the call's name and first argument. */
  private static RenderContext recording(List<String> calls) {
    GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (proxy, method, args) -> {
          calls.add(method.getName() + args[0]);
          return null;
        });
    return new RenderContext(gl, null);
  }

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

  /** popState switches back exactly what was switched since pushState; repeats cost no calls. */
  @Test
  public void popStateRestoresTexturingAndBlending() {
    List<String> calls = new ArrayList<>();
    RenderContext context = recording(calls);
    context.enableBlending();
    context.pushState();
    context.enableTexturing();
    context.enableTexturing();
    context.pushState();
    context.disableTexturing();
    context.popState();
    context.popState();
    assertEquals(Arrays.asList("glEnable" + GL10.GL_BLEND,
        "glEnable" + GL10.GL_TEXTURE_2D, "glEnableClientState" + GL10.GL_TEXTURE_COORD_ARRAY,
        "glDisable" + GL10.GL_TEXTURE_2D, "glDisableClientState" + GL10.GL_TEXTURE_COORD_ARRAY,
        "glEnable" + GL10.GL_TEXTURE_2D, "glEnableClientState" + GL10.GL_TEXTURE_COORD_ARRAY,
        "glDisable" + GL10.GL_TEXTURE_2D, "glDisableClientState" + GL10.GL_TEXTURE_COORD_ARRAY),
        calls);
  }

  /** A colour array switched on after pushState is off again after popState, and after reset. */
  @Test
  public void colorArrayFollowsPopStateAndReset() {
    List<String> calls = new ArrayList<>();
    RenderContext context = recording(calls);
    context.pushState();
    context.enableColorArray();
    context.popState();
    context.enableColorArray();
    context.reset();
    String on = "glEnableClientState" + GL10.GL_COLOR_ARRAY;
    String off = "glDisableClientState" + GL10.GL_COLOR_ARRAY;
    assertEquals(Arrays.asList(on, off, on, off), calls);
  }
}
