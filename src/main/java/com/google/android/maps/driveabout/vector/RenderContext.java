package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * What drawables share while drawing a frame: the GL to draw with, the clock, a pool of direct
 * buffers for vertex data, and a way to ask for another frame.
 */
public class RenderContext {
  public final GL10 gl;
  private final LayerListener listener;
  private final BufferPool bufferPool = new BufferPool();

  /** GL state switched on through this context: TEXTURING, BLENDING and COLORS bits. */
  private int state;
  private int[] savedStates = new int[4];
  private int savedCount;
  private final BitmapDecoder decoder = new BitmapDecoder();
  private boolean ready = true;

  static final int TEXTURING = 1;
  static final int BLENDING = 2;
  static final int COLORS = 4;

  public RenderContext(GL10 gl, LayerListener listener) {
    this.gl = gl;
    this.listener = listener;
  }

  public BufferPool getBufferPool() {
    return bufferPool;
  }

  /**
   * The time of the frame, in milliseconds of uptime.
   */
  public long getFrameTimeMillis() {
    return SystemClock.uptimeMillis();
  }

  /**
   * Asks for another frame after this one, as animations do while they run.
   */
  public void requestRender() {
    listener.onLayerChanged(false);
  }

  /**
   * Turns on 2D textures and the texture coordinate array, unless they are on already.
   */
  public void enableTexturing() {
    if ((state & TEXTURING) == 0) {
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      state |= TEXTURING;
    }
  }

  public void disableTexturing() {
    if ((state & TEXTURING) != 0) {
      gl.glDisable(GL10.GL_TEXTURE_2D);
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      state &= ~TEXTURING;
    }
  }

  /**
   * Turns on blending; the caller picks the blend function.
   */
  public void enableBlending() {
    if ((state & BLENDING) == 0) {
      gl.glEnable(GL10.GL_BLEND);
      state |= BLENDING;
    }
  }

  private void disableBlending() {
    if ((state & BLENDING) != 0) {
      gl.glDisable(GL10.GL_BLEND);
      state &= ~BLENDING;
    }
  }

  /**
   * Remembers which of the context's GL states are on, for a drawable that may change them.
   */
  public void pushState() {
    if (savedCount == savedStates.length) {
      int[] grown = new int[savedCount * 2];
      System.arraycopy(savedStates, 0, grown, 0, savedCount);
      savedStates = grown;
    }
    savedStates[savedCount++] = state;
  }

  /**
   * Puts back the states remembered by the matching pushState.
   */
  public void popState() {
    int saved = savedStates[--savedCount];
    if ((saved & TEXTURING) != 0) {
      enableTexturing();
    } else {
      disableTexturing();
    }
    if ((saved & BLENDING) != 0) {
      enableBlending();
    } else {
      disableBlending();
    }
    if ((saved & COLORS) != 0) {
      enableColorArray();
    } else {
      disableColorArray();
    }
  }

  /** Back to plain drawing: no texturing, no blending and no per-vertex colours. */
  public void reset() {
    disableTexturing();
    disableBlending();
    disableColorArray();
  }

  /**
   * Turns on the per-vertex colour array, so a colour pointer colours each vertex.
   */
  public void enableColorArray() {
    if ((state & COLORS) == 0) {
      gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
      state |= COLORS;
    }
  }

  private void disableColorArray() {
    if ((state & COLORS) != 0) {
      gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
      state &= ~COLORS;
    }
  }

  /**
   * Switches on the states textured, blended drawing needs; the caller picks the blend function.
   */
  public void applyState() {
    enableTexturing();
    enableBlending();
  }

  public BitmapDecoder getDecoder() {
    return decoder;
  }

  /** Whether the context can take new textures; false while its surface goes away. */
  public synchronized void setReady(boolean ready) {
    this.ready = ready;
    notifyAll();
  }

  /**
   * Waits at most the given milliseconds for the context to be ready. Returns whether it is; an
   * interrupt ends the wait early.
   */
  public synchronized boolean awaitReady(long timeoutMillis) {
    long end = SystemClock.uptimeMillis() + timeoutMillis;
    long left = timeoutMillis;
    while (!ready && left > 0) {
      try {
        wait(left);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
      left = end - SystemClock.uptimeMillis();
    }
    return ready;
  }

  /** Makes the bitmaps that textures are loaded from. */
  public static class BitmapDecoder {
    /** The decoded image, or null when the bytes are no image. */
    public Bitmap decode(byte[] bytes, BitmapFactory.Options options) {
      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public Bitmap create(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
    }
  }

  /**
   * Hands out direct buffers in native byte order for GL. Small buffers are cut from a shared
   * block, so that each does not cost a direct allocation of its own; a block is freed when no
   * buffer cut from it is left.
   */
  public static class BufferPool {
    static final int BLOCK_SIZE = 64 * 1024;
    private ByteBuffer block;

    public synchronized ByteBuffer allocate(int size) {
      if (size > BLOCK_SIZE / 4) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
      }
      if (block == null || block.remaining() < size) {
        block = ByteBuffer.allocateDirect(BLOCK_SIZE);
      }
      // Cut on 4-byte boundaries so int and float views stay aligned.
      int start = block.position();
      block.limit(start + size);
      ByteBuffer buffer = block.slice().order(ByteOrder.nativeOrder());
      block.limit(block.capacity());
      block.position(Math.min(block.capacity(), (start + size + 3) & ~3));
      return buffer;
    }
  }
}
