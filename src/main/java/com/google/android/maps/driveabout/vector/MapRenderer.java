package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the map on the render thread: owns the GL context made on the surface, the camera and the
 * layers, sorted by their layer order. Layers may be added and removed from any thread; the
 * changes are picked up at the next frame.
 */
public class MapRenderer {
  /** Draw passes each layer is asked to draw, in order. */
  static final int PASS_COUNT = 3;

  /**
   * Background colour of each map mode as 16.16 fixed point red, green, blue, alpha: 0 normal,
   * 1 night, 2 satellite, 3 terrain, 4 none.
   */
  private static final int[][] COLORS = {
    {0xf200, 0xee00, 0xe800, 0x10000},
    {0x1000, 0x1800, 0x2800, 0x10000},
    {0x0000, 0x0000, 0x0000, 0x10000},
    {0xe000, 0xe400, 0xd000, 0x10000},
    {0xffff, 0xffff, 0xffff, 0x10000},
  };

  private static final Comparator<Layer> ORDER = new Comparator<Layer>() {
    @Override
    public int compare(Layer a, Layer b) {
      return Integer.compare(a.getLayerOrder(), b.getLayerOrder());
    }
  };

  private LayerListener listener;
  private final Resources resources;
  private Camera camera;
  private final TileLayer tiles;
  private final List<Layer> layers = new ArrayList<Layer>();
  private List<Layer> drawList = new ArrayList<Layer>();
  private boolean layersChanged = true;
  private CameraUpdater controller;
  private Renderable renderable;
  private int mapMode;

  private SurfaceWrapper surface;
  private RenderContext context;

  public MapRenderer(LayerListener listener, Resources resources, Camera camera, TileLayer tiles) {
    this.listener = listener;
    this.resources = resources;
    this.camera = camera;
    this.tiles = tiles;
    addLayer(tiles);
  }

  /** The background colour of a map mode, as red, green, blue and alpha in 16.16 fixed point. */
  public static int[] getColors(int mode) {
    return COLORS[mode];
  }

  /** Who is told when the map needs another frame; null tells nobody. */
  public synchronized void setListener(LayerListener listener) {
    this.listener = listener;
    for (Layer layer : layers) {
      layer.setLayerListener(listener);
    }
  }

  public Camera getCamera() {
    return camera;
  }

  public TileLayer getTileLayer() {
    return tiles;
  }

  public Resources getResources() {
    return resources;
  }

  /** The element that moves the camera before each frame, such as a MapController. */
  public synchronized void setController(CameraUpdater controller) {
    this.controller = controller;
    requestRender();
  }

  public synchronized void setMapMode(int mode) {
    mapMode = mode;
    requestRender();
  }

  public synchronized int getMapMode() {
    return mapMode;
  }

  public void addLayer(Layer layer) {
    synchronized (this) {
      if (layers.contains(layer)) {
        return;
      }
      layers.add(layer);
      layersChanged = true;
      layer.setLayerListener(listener);
      if (renderable != null) {
        renderable.onLayerAdded(layer);
      }
    }
    requestRender();
  }

  public void removeLayer(Layer layer) {
    synchronized (this) {
      if (!layers.remove(layer)) {
        return;
      }
      layersChanged = true;
      layer.setLayerListener(null);
      if (renderable != null) {
        renderable.onLayerRemoved(layer);
      }
    }
    requestRender();
  }

  /**
   * Installs a task that watches the frames, replacing the previous one; null removes it.
   */
  public synchronized void setRenderable(Renderable renderable) {
    if (this.renderable != null) {
      this.renderable.setRenderer(null);
    }
    this.renderable = renderable;
    if (renderable != null) {
      renderable.setRenderer(this);
      renderable.onStart();
    }
  }

  private void requestRender() {
    LayerListener l;
    synchronized (this) {
      l = listener;
    }
    if (l != null) {
      l.onLayerChanged(false);
    }
  }

  /**
   * Makes a GL context on the surface. False when EGL refuses; the caller tries again later.
   */
  boolean initSurface(SurfaceWrapper surface) {
    releaseSurface();
    try {
      GL10 gl = surface.createGl();
      this.surface = surface;
      context = new RenderContext(gl, new LayerListener() {
        @Override
        public void onLayerChanged(boolean isLayerMetadata) {
          requestRender();
        }
      });
      gl.glDisable(GL10.GL_DITHER);
      gl.glEnable(GL10.GL_CULL_FACE);
      gl.glFrontFace(GL10.GL_CCW);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glShadeModel(GL10.GL_SMOOTH);
      context.enableBlending();
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      MarkerIconCache.load(context, resources);
      return true;
    } catch (GlException e) {
      Logger.logException("Could not create GL context", e);
      surface.release();
      return false;
    }
  }

  boolean hasSurface() {
    return surface != null;
  }

  /**
   * Sets the viewport and a camera of the new size looking at the same view. False when the
   * surface is gone.
   */
  boolean resize(int width, int height, float density) {
    if (context == null) {
      return false;
    }
    GL10 gl = context.gl;
    gl.glViewport(0, 0, width, height);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    float aspect = (float) width / height;
    float near = 0.1f;
    float top = near * (float) Math.tan(Math.toRadians(Camera.FIELD_OF_VIEW * 0.5));
    gl.glFrustumf(-top * aspect, top * aspect, -top, top, near, 1000.0f);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    synchronized (this) {
      camera = new Camera(camera.getState(), width, height, density);
    }
    return true;
  }

  /** After the GL context was lost: layers drop what they held in GL and rebuild it. */
  void refresh() {
    for (Layer layer : currentLayers()) {
      layer.reset();
    }
  }

  private synchronized List<Layer> currentLayers() {
    if (layersChanged) {
      drawList = new ArrayList<Layer>(layers);
      Collections.sort(drawList, ORDER);
      layersChanged = false;
    }
    return drawList;
  }

  /**
   * Moves the camera, updates the layers and draws them pass by pass. Returns 1 when a frame was
   * drawn and 0 when there was no context to draw with.
   */
  int drawFrame() {
    if (context == null) {
      return 0;
    }
    CameraUpdater controller;
    Renderable watcher;
    int mode;
    synchronized (this) {
      controller = this.controller;
      watcher = this.renderable;
      mode = mapMode;
    }
    boolean again = false;
    if (controller != null) {
      again = (controller.update(camera) & 2) != 0;
    }
    GL10 gl = context.gl;
    int[] color = COLORS[mode];
    gl.glClearColorx(color[0], color[1], color[2], color[3]);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    gl.glLoadIdentity();
    List<Layer> list = currentLayers();
    for (Layer layer : list) {
      if (layer.isEnabled() && !layer.update(camera)) {
        again = true;
      }
    }
    for (int pass = 0; pass < PASS_COUNT; pass++) {
      for (Layer layer : list) {
        if (layer.isEnabled()) {
          context.pushState();
          layer.draw(context, camera, mode, pass);
          context.popState();
        }
      }
    }
    if (watcher != null && watcher.onFrame()) {
      watcher.finish();
    }
    if (watcher != null && watcher.consumeRedrawRequest()) {
      again = true;
    }
    if (again) {
      requestRender();
    }
    return 1;
  }

  /** Shows a drawn frame. False when the surface is gone and must be made again. */
  boolean swapBuffers(int result) {
    if (result == 0 || surface == null) {
      return result != 0;
    }
    try {
      surface.swapBuffers();
      return true;
    } catch (GlException e) {
      Logger.logException("Swapping buffers failed", e);
      return false;
    }
  }

  /** Draws a frame and reads it back as a bitmap, or null without a context. */
  Bitmap captureFrame() {
    if (drawFrame() == 0) {
      return null;
    }
    int width = camera.getWidth();
    int height = camera.getHeight();
    IntBuffer pixels = IntBuffer.allocate(width * height);
    context.gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    int[] rgba = pixels.array();
    int[] argb = new int[rgba.length];
    // GL rows run bottom up and its bytes are R, G, B, A in memory.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int p = rgba[y * width + x];
        argb[(height - 1 - y) * width + x] =
            (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
      }
    }
    return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
  }

  /** Drops the surface, keeping the GL context. */
  void destroySurface() {
    if (surface != null) {
      surface.destroySurface();
    }
  }

  /** Gives up the surface and the GL context; initSurface makes them again. */
  void releaseSurface() {
    if (surface != null) {
      surface.release();
      surface = null;
    }
    context = null;
  }
}
