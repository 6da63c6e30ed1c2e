/*
 * Runs a dedicated render loop that waits on this object's monitor until the surface exists, has a
 * size and something has changed. It then initializes, resizes or refreshes the renderer as
 * flagged and draws or captures a frame. Surface callbacks, layer changes and the pause, resume
 * and shutdown calls set flags under the same monitor and notify the loop. A one-permit semaphore
 * is held around each frame and around surface destruction, and a latch lets pause wait until the
 * loop has released the surface.
 */
package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.SurfaceHolder;

import core.ThreadBase;

import com.google.android.maps.driveabout.vector.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class RenderThread extends ThreadBase implements SurfaceHolder.Callback, LayerListener {
  /**
   * Static scratch points shared by all users, such as LabelOverlay.update, which overwrite them
   * freely.
   */
  static final ScratchPoints scratchPoints = new ScratchPoints();
  private final MapRenderer renderer;
  private final SurfaceWrapper surface;
  private final Semaphore surfaceLock;
  private final float density;

  private Bitmap frame;
  private int threadId;

  private boolean quit;
  private boolean paused;
  private boolean surfaceReady;
  private boolean sizeChanged;
  private int width;
  private int height;
  private boolean dirty;
  private CountDownLatch terminateLatch;
  /**
   * Written by setForeground from another thread and read outside the monitor, hence volatile.
   */
  private volatile boolean throttled;
  
  /**
   * When true, the next pass captures a frame instead of drawing, then clears this and notifies
   * waiters.
   */
  private boolean rendering;
  private boolean contextLost;
  /**
   * Holds 1 after construction, 2 once initSurface succeeds, 3 after the surface is released or a
   * resize or buffer swap fails, and 4 when the loop ends.
   */
  private final RenderState state;
 
  RenderThread(Resources resources,
               SurfaceHolder holder,
               DownloaderOptions downloaderOptions) {
    super("RenderThread");
    surfaceLock = new Semaphore(1);
    threadId = -1;
    throttled = false;
    state = new RenderState();

    this.density = resources.getDisplayMetrics().density;
    TileLayer tiles = TileLayer.create("map", downloaderOptions);
    Camera camera = new Camera(Camera.NONE, 256, 256, density);
    renderer = new MapRenderer(this, resources, camera, tiles);
    ColorOverlay background = new ColorOverlay(120000);
    background.setColor(3, Integer.MIN_VALUE);
    renderer.addLayer(background);
    renderer.addLayer(new GradientOverlay());
    
    surface = new SurfaceWrapper(holder);
    state.setState(1);
    // start() comes last so the loop sees every field set.
    start();
  }
  
  private void applyThreadPriority(int priority) {
    try {
      Process.setThreadPriority(threadId, priority);
      Logger.logInfo("RenderThread (" + threadId + ") priority: " + priority);
    } catch (SecurityException e) {
      Logger.logException("Could not set thread priority", e);
    }
  }

  /**
   * quit never waits, so the loop can exit; otherwise it waits while paused, without a surface or
   * size, or with nothing dirty and no capture pending.
   */
  private boolean shouldWait() {
    if (quit) {
      return false;
    }
    if (paused || !surfaceReady) {
      return true;
    }
    if ((width <= 0) || (height <= 0)) {
      return true;
    }
    return !dirty && !rendering;
  }

  @Override
  public void runLoop() {
    Logger.logInfo("Starting RendererThread");
    threadId = Process.myTid();
    applyThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);

    boolean updateFrame;
    while (true) {
      if (quit) {
        break;
      }
          
      synchronized(this) {
        while (shouldWait()) {
          // When paused while holding a surface, it releases the surface and moves to 3; the latch
          // is then counted down so a waiting pause() can return.
          if (paused && (state.getState() == 2)) {
            this.renderer.releaseSurface();
            this.state.setState(3);
          }
          if ((state.getState() == 3) &&
               (terminateLatch != null)) {
            terminateLatch.countDown();
          }
          try {
            wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        
        if (quit) {
          break;
        }
        
        if (state.getState() != 2) {
          // On failure the loop retries on its next pass.
          if (!renderer.initSurface(surface)) {
            continue;
          }
          this.state.setState(2);
        }
      
        if (sizeChanged) {
          // A failed resize drops to state 3 and keeps sizeChanged set, so the next pass
          // re-initializes and resizes again.
          if (!renderer.resize(width, height, density)) {
            state.setState(3);
            continue;
          }
          sizeChanged = false;
        }
        
        if (contextLost) {
          renderer.refresh();
          contextLost = false;
        }
        
        updateFrame = rendering;
        // dirty is cleared before drawing, so a change arriving during the frame schedules another
        // one.
        dirty = false;
        
        // The permit is taken inside the monitor but released after the frame, outside it, so
        // callbacks can update flags during drawing while surfaceDestroyed waits for the frame to
        // finish.
        surfaceLock.acquireUninterruptibly();
      }

      if (updateFrame) {
        frame = renderer.captureFrame();
        synchronized (this) {
          rendering = false;
          notify();
        }
      } else {
        int result = renderer.drawFrame();
        // A failed swap drops to state 3, so the next pass re-initializes the surface.
        if (!renderer.swapBuffers(result)) {
          synchronized(this) {
            state.setState(3);
          }
        }
      }
      
      surfaceLock.release();

      // While throttled, each frame is followed by a 500 ms sleep; an interrupt only cuts it
      // short.
      if (throttled) {
        try {
          // Slow down rendering while in the background.
          Thread.sleep(500);
        } catch (InterruptedException ie) {
        }
      }
    }
    
    // A surface still held at exit is released before the thread ends.
    synchronized(this) {
      if ((state.getState() == 2) && (paused || quit)) {
        renderer.releaseSurface();
        state.setState(3);
      }
    }
    
    state.setState(4);
    threadId = -1;
    Logger.logInfo("RenderThread finished");
  }
  
  @Override
  public synchronized void onLayerChanged(boolean isLayerMetadata) {
    // Layer metadata changes also mark the context lost, making the loop call refresh before its
    // next frame.
    if (isLayerMetadata) {
      contextLost = true;
    }

    dirty = true;
    notify();
  }

  public MapRenderer getRenderer() {
    return renderer;
  }
  
  /**
   * Sets foreground/background mode on the rendering thread. Background mode
   * lowers the thread priority and throttles rendering.
   */
  public void setForeground(boolean isForeground) {
    // Before runLoop records its thread id, or after it exits, this does nothing.
    if (threadId < 0) {
      return;    
    } else if (isForeground) {
      applyThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
      throttled = false;
    } else {
      applyThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      throttled = true;
    }
  }
  
  public synchronized void resumeRendering() {
    this.paused = false;
    notify();
  }
  
  /**
   * A latch is made only if a surface is held; the caller then waits up to 10 seconds for the loop
   * to release it and ends the process if it does not.
   */
  public void pause() {
    synchronized(this) {
      this.paused = true;
      if (state.getState() == 2) {
        terminateLatch = new CountDownLatch(1);
      }
      notify();
    }
    
    if (terminateLatch != null) {
      try {
        if (!terminateLatch.await(10, TimeUnit.SECONDS)) {
          Logger.logInfo("eglTerminate lock-up detected. Exiting...");
          System.exit(0);
        }
        terminateLatch = null;
      } catch (InterruptedException e) {
      }
    }
  }
  
  /**
   * Waits for runLoop to return; if interrupted, restores the interrupt flag and returns without
   * waiting further.
   */
  public void shutdown() {
    synchronized(this) {
      quit = true;
      notify();
    }
    try {
      this.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Logger.logInfo("Surface changed: " + width + ", " + height);
    this.width = width;
    this.height = height;
    sizeChanged = true;
    dirty = true;
    notify();
  }
  
  @Override
  public synchronized void surfaceCreated(SurfaceHolder holder) {
    Logger.logInfo("Surface created");
    surfaceReady = true;
    notify();
  }
  
  /**
   * Flags are cleared first so the loop will wait; acquiring the permit then blocks until any
   * frame in progress finishes before the surface is destroyed.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Logger.logInfo("Surface destroyed");
    synchronized(this) {
      surfaceReady = false;
      width = 0;
      height = 0;
    }

    surfaceLock.acquireUninterruptibly();
    synchronized(this) {
      if (renderer.hasSurface()) {
        renderer.destroySurface();
      }
    }
    surfaceLock.release();
  }
}
