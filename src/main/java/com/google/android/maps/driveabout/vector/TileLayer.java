package com.google.android.maps.driveabout.vector;

import geo.Tile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the tiles of one tile store. Each update asks the geometry source which tiles the camera
 * sees, takes their entries from the buffer source (which asks the store for the missing ones),
 * and keeps the entries to draw; a tile not loaded yet can be stood in for by the nearest loaded
 * tile above it.
 */
public class TileLayer extends Layer {
  /** Layer order of the base map's tiles. */
  static final int MAP_ORDER = 100000;
  /** Layer order of the traffic tiles, over the base map. */
  static final int TRAFFIC_ORDER = 110000;

  private final BufferSource source;
  private final GeometrySource geometrySource;
  private final int layerOrder;
  private final int minZoomLevel;
  private final int maxZoomLevel;
  /** ARGB colour the tiles' untextured parts are drawn in; 0 leaves the current colour. */
  private final int color;
  /** At most this many tiles are drawn, the most detailed and nearest first. */
  private final int cacheSize;
  /** Whether a tile not loaded yet is stood in for by a loaded tile above it. */
  private final boolean drawChildren;
  /** Whether the tiles are drawn over what earlier layers drew, without the depth test. */
  private final boolean onTop;
  private boolean prefetch;
  /** Whether entries that still fade in keep frames coming until they are done. */
  private final boolean smoothZoom;
  private volatile boolean enabled = true;

  /** Told when a tile arrives, so a new frame is drawn; null tells nobody. */
  volatile LayerListener listener;

  private final TileComparator comparator = new TileComparator();
  private final Comparator entryOrder = new Comparator() {
    @Override
    public int compare(Object a, Object b) {
      return comparator.compareTiles(((RenderableEntry) a).getTile(),
          ((RenderableEntry) b).getTile());
    }
  };
  /** The entries drawn, most detailed and nearest first; replaced by each update. */
  private volatile List entries = new ArrayList();

  TileLayer(BufferSource source, GeometrySource geometrySource, int iconId, int minZoomLevel,
      int maxZoomLevel, int color, int cacheSize, boolean drawChildren, boolean onTop,
      boolean prefetch, boolean smoothZoom) {
    this.source = source;
    this.geometrySource = geometrySource;
    this.layerOrder = iconId;
    this.minZoomLevel = minZoomLevel;
    this.maxZoomLevel = maxZoomLevel;
    this.color = color;
    this.cacheSize = cacheSize;
    this.drawChildren = drawChildren;
    this.onTop = onTop;
    this.prefetch = prefetch;
    this.smoothZoom = smoothZoom;
    source.addListener(new ViewChangeForwarder(this));
  }

  /** The layer of the named tile store; null options take {@link DownloaderOptions#DEFAULT}. */
  public static TileLayer create(String name, DownloaderOptions options) {
    options = DownloaderOptions.orDefault(options);
    return new TileLayer(new BufferSource(name, options.getCacheSize()),
        new QuadTileSource(options.getDetailFactor()), MAP_ORDER, 0, 30, 0,
        options.getCacheSize(), true, false, options.isPrefetch(), true);
  }

  /** The layer of the named tile store with the default options. */
  public static TileLayer createDefault(String name) {
    return create(name, null);
  }

  /**
   * The traffic tiles, drawn over the map while zoomed out (see {@link ZoomGatedLayer}); a
   * missing traffic tile is left empty rather than stood in for by a coarser one.
   */
  public static ZoomGatedLayer createTrafficLayer() {
    DownloaderOptions options = DownloaderOptions.DEFAULT;
    return new ZoomGatedLayer(new BufferSource("traffic", options.getCacheSize()),
        new QuadTileSource(options.getDetailFactor()), TRAFFIC_ORDER, 0, 30, 0,
        options.getCacheSize(), false, true, false, false);
  }

  @Override
  public int getLayerOrder() {
    return layerOrder;
  }

  @Override
  public void setLayerListener(LayerListener layerListener) {
    this.listener = layerListener;
  }

  @Override
  public void setPrefetch(boolean prefetch) {
    this.prefetch = prefetch;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    LayerListener listener = this.listener;
    if (listener != null) {
      listener.onLayerChanged(false);
    }
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * The tile at most maxZoomLevel deep that covers the given one, or null when the tile is less
   * detailed than minZoomLevel.
   */
  private Tile clamp(Tile tile) {
    if (tile.getZoom() < minZoomLevel) {
      return null;
    }
    while (tile != null && tile.getZoom() > maxZoomLevel) {
      tile = geometrySource.getParent(tile);
    }
    return tile;
  }

  /**
   * Brings the entries to draw up to the camera. Returns false while a tile is still missing or
   * (with smooth zoom) fading in, so the renderer keeps drawing frames.
   */
  @Override
  public boolean update(Camera camera) {
    List visible = geometrySource.getTiles(camera);
    ArrayList wanted = new ArrayList();
    for (int i = 0; i < visible.size(); i++) {
      Tile tile = clamp((Tile) visible.get(i));
      if (tile != null && !wanted.contains(tile)) {
        wanted.add(tile);
      }
    }
    comparator.setFocus(camera.getFocus());
    Collections.sort(wanted, comparator);
    while (wanted.size() > cacheSize) {
      wanted.remove(wanted.size() - 1);
    }

    boolean done = true;
    ArrayList drawn = new ArrayList();
    for (int i = 0; i < wanted.size(); i++) {
      Tile tile = (Tile) wanted.get(i);
      RenderableEntry entry = source.fetch(tile);
      if (entry == null) {
        done = false;
        if (drawChildren) {
          entry = loadedAncestor(tile);
        }
      } else if (smoothZoom && entry.isFading()) {
        done = false;
      }
      if (entry != null && !drawn.contains(entry)) {
        drawn.add(entry);
      }
    }

    // Once the view is complete, the tiles one level up are asked for, so zooming out finds them.
    if (done && prefetch) {
      for (int i = 0; i < wanted.size(); i++) {
        Tile parent = geometrySource.getParent((Tile) wanted.get(i));
        if (parent != null && parent.getZoom() >= minZoomLevel) {
          source.fetch(parent);
        }
      }
    }
    // Stand-ins are less detailed than the tiles around them, so the list is sorted again by the
    // entries' own tiles.
    Collections.sort(drawn, entryOrder);
    entries = drawn;
    return done;
  }

  /** The entry of the nearest tile above the given one that is loaded, or null. */
  private RenderableEntry loadedAncestor(Tile tile) {
    Tile parent = geometrySource.getParent(tile);
    while (parent != null && parent.getZoom() >= minZoomLevel) {
      RenderableEntry entry = source.peek(parent);
      if (entry != null) {
        return entry;
      }
      parent = geometrySource.getParent(parent);
    }
    return null;
  }

  /**
   * Draws the entries of the last update, the least detailed first, so the detailed tiles end up
   * over the coarse ones that stand in around them.
   */
  @Override
  public void draw(RenderContext context, Camera camera, int where, int pass) {
    List entries = this.entries;
    if (entries.isEmpty()) {
      return;
    }
    GL10 gl = context.gl;
    if (onTop) {
      gl.glDisable(GL10.GL_DEPTH_TEST);
    }
    if (color != 0) {
      // ARGB bytes to 16.16 fixed point, as ColorOverlay does.
      gl.glColor4x((color >> 8) & 0xFF00, color & 0xFF00, (color << 8) & 0xFF00,
          (color >> 16) & 0xFF00);
    }
    for (int i = entries.size() - 1; i >= 0; i--) {
      ((RenderableEntry) entries.get(i)).draw(context, camera, where, pass);
    }
    if (onTop) {
      gl.glEnable(GL10.GL_DEPTH_TEST);
    }
  }

  /** After the GL context was lost: the entries drop what they held in GL, and rebuild it. */
  @Override
  public void reset() {
    source.release();
  }

  @Override
  public void release() {
    entries = new ArrayList();
    source.release();
    source.clear();
  }

  /** Drops cached entries when memory runs low: all of them, or half when onLowMemory is false. */
  public void trim(boolean onLowMemory) {
    source.trim(onLowMemory);
  }
}
