/*
 * Draws a polyline as a textured, joined strip clipped to an area around the camera. update runs
 * prepare, which picks one of three detail levels by zoom, clips it into pieces, simplifies them
 * and sets a dirty flag under the object lock. draw rebuilds the vertex, texture and index buffers
 * when that flag is set or the scale has drifted, then renders them with the icon's texture.
 * Pieces are rebuilt when the view leaves the clip bounds or the scale changes by 2x. Buffers are
 * rebuilt when the scale changes by 1.25x.
 */
package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;

import geo.BoundingBox;
import geo.Clipper;
import geo.LatLng;
import geo.Polyline;

import javax.microedition.khronos.opengles.GL10;

public class SurfaceLayer extends Layer {
  private static final float ZOOM_LEVEL_MID = 10.0f;
  private static final float ZOOM_LEVEL_LOW = 6.0f;
  
  /**
   * Full-detail geometry with optional per-vertex indices; ensureLevels builds midLevel and
   * lowLevel from it as simplified copies on first need.
   */
  private final VertexIndexPair baseLevel;
  private VertexIndexPair midLevel;
  private VertexIndexPair lowLevel;
  private final Geometry points;
  private final TexCoordBuffer texCoords;
  private final IndexBuffer indexBuffer;
  private final LineGeometryBuilder lineBuilder;
  private int iconId;
  private final float lineWidth;
  /**
   * Row count for LineGeometryBuilder's corner table, which is built only for 1, 2, 4 and 8 rows.
   */
  private final int cornerStep;
  private int layerOrder;
  /**
   * Bounds of the last clip; it stays null until the first rebuild, and draw forces that rebuild
   * while it is null.
   */
  private BoundingBox lastBounds;
  /**
   * Camera scales at the last geometry rebuild and the last buffer rebuild, each compared with the
   * current scale to decide when to redo that step.
   */
  private float geometryScale;
  private float bufferScale;
  private final ArrayList pieces;
  private boolean useIndices;
  private boolean dirty;

  public SurfaceLayer(Polyline geometry, int iconId, 
      int cornerStep, int[] indices, float lineWidth) {
    this.baseLevel = new VertexIndexPair(geometry, indices);
    this.iconId = iconId;
    this.lineWidth = lineWidth;

    this.pieces = new ArrayList();
    this.cornerStep = cornerStep;
    this.points = new Geometry(32);
    this.texCoords = new TexCoordBuffer(32);
    this.indexBuffer = new IndexBuffer(32);
    this.lineBuilder = new LineGeometryBuilder();
    this.layerOrder = 150000;
  }

  private VertexIndexPair selectLevel(float zoom) {
    // Example: zoom 12 uses baseLevel, zoom 8 uses midLevel, and zoom 6 or below uses lowLevel.
    if (zoom > ZOOM_LEVEL_MID) {
      return baseLevel;
    } else {
      ensureLevels();
      if (zoom > ZOOM_LEVEL_LOW) {
        return midLevel;
      } else {
        return lowLevel;
      }
    }
  }

  /**
   * Simplifies the given geometry.
   *
   * @param verts original level of geometry
   * @param threshold simplification threshold passed to the vertex selection
   * @param adjacentSteps step passed to the vertex selection
   * @return the original geometry, or a simplified version of it
   */
  static VertexIndexPair simplify(VertexIndexPair verts, float threshold, int adjacentSteps) {
    boolean[] select = verts.tiles.selectVertices(threshold, adjacentSteps);
    if (verts.indices != null) {
      // Vertices at the boundary of different subpaths are never removed.
      for (int i = 1; i < select.length - 1; ++i) {
        // Only vertex i is forced on where the index changes; the first and last vertices are left
        // to selectVertices.
        if (verts.indices[i] != verts.indices[i + 1]) {
          select[i] = true;
        }
      }
    }

    int numVert = 0;
    for (int i = 0; i < select.length; ++i) {
      if (select[i]) {
        numVert++;
      }
    }
    
    // Returning the input object unchanged lets the detail levels share arrays when nothing is
    // removed.
    if (numVert == verts.tiles.size()) {
      // No vertices to remove
      return verts;
    }

    int[] newIndices = null;
    if (verts.indices != null) {
      newIndices = new int[numVert];
    }
    int[] newPoints = new int[numVert * 3];
    LatLng temp = new LatLng();
    int j = 0;
    for (int i = 0; i < select.length; ++i) {
      if (select[i]) {
        verts.tiles.getVertex(i, temp);
        temp.writeTo(newPoints, j);
        if (newIndices != null) {
          newIndices[j] = verts.indices[i];
        }
        j++;
      }
    }

    return new VertexIndexPair(Polyline.fromIntArray(newPoints), newIndices);
  }

  private void buildGeometry(VertexIndexPair verts, Camera camera) {
    LatLng tileOffset = lastBounds.getLowerCorner();
    int tileScale = lastBounds.getWidth();
    // Width in world units depends on the camera scale at build time, which is why a 1.25x scale
    // change rebuilds the buffers.
    float scale = camera.getWorldScale() * lineWidth;

    // Joins are always on, giving five vertices per segment, and appendTexCoords uses the same
    // setting so that texture pairs line up with vertices.
    lineBuilder.buildJoinedLine(verts.tiles, scale, true, tileOffset, tileScale, points, indexBuffer);

    // Add in texture coords
    int[] indices = useIndices ? verts.indices : null;
    lineBuilder.appendTexCoords(
        verts.tiles.size(), true, cornerStep, indices, texCoords);
  }

  private void render(RenderContext context, Camera camera) {
    GL10 gl = context.gl;

    CameraTransform.applyCameraTransform(
        gl, camera, lastBounds.getLowerCorner(), lastBounds.getWidth());

    context.applyState();
    // Premultiplied-alpha blending: the source is added at full weight over the destination scaled
    // by one minus the source alpha. GL_REPLACE shows the texture colour without vertex colour.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

    points.bindTo(context);
    texCoords.bind(context);
    MarkerIconCache.getIcon(iconId).bind(gl);

    indexBuffer.draw(context, GL10.GL_TRIANGLES);
  }

  private boolean needsRefresh(Camera camera) {
    // prepare and setDashEnabled write dirty under the same lock; reading and clearing it together
    // means each setting causes one refresh.
    synchronized (this) {
      if (dirty) {
        dirty = false;
        return true;
      }
    }

    float s = camera.getScale();
    // Example: buffers built at scale 4 are redone above 5 or below 3.2.
    return ((s > bufferScale * 1.25f) || (s < bufferScale / 1.25f));
  }

  private boolean needsRebuild(Camera camera) {
    if (lastBounds == null) {
      return true;
    }
    
    float s = camera.getScale();
    // Example: geometry built at scale 4 is clipped again above 8, below 2, or once the visible
    // bounds no longer meet lastBounds.
    if ((s > geometryScale * 2) || (s < geometryScale / 2)) {
      return true;
    }
    
    return !lastBounds.intersects(camera.getVisibleBounds());
  }
  
  private static int zoomToUnits(int zoom) {
    // Example: zoom 10 gives (2 << 20) / 256 = 2097152 / 256 = 8192 units, and each further zoom
    // step halves the result.
    return (2 << (30 - zoom)) / 256;
  }
  
  private void rebuildGeometry(Camera camera) {
    BoundingBox cameraBounds = camera.getVisibleBounds();
    int width = cameraBounds.getWidth();
    int height = cameraBounds.getHeight();
    LatLng v1 = new LatLng(width * 4, height * 4);
    LatLng min = cameraBounds.getLowerCorner().plus(v1);
    LatLng max = cameraBounds.getUpperCorner().minus(v1);
    BoundingBox testBounds = new BoundingBox(min, max);
    // Old pieces are dropped here, but the buffers keep their geometry until the next
    // rebuildBuffers.
    pieces.clear();
    Clipper clipper = new Clipper(testBounds);
    VertexIndexPair vi = selectLevel(camera.getZoom());
    if (vi.indices == null) {
      ArrayList clipped = new ArrayList();
      clipper.clip(vi.tiles, clipped);
      for (int i = 0; i < clipped.size(); ++i) {
        pieces.add(new VertexIndexPair((Polyline) clipped.get(i), null));
      }
    } else {
      ArrayList clippedTiles = new ArrayList();
      ArrayList clippedIndices = new ArrayList();
      // The indexed clip fills parallel lists, so entry i of clippedIndices belongs to piece i.
      clipper.clip(vi.tiles, vi.indices, clippedTiles, clippedIndices);
      for (int i = 0; i < clippedTiles.size(); ++i) {
        pieces.add(
            new VertexIndexPair((Polyline) clippedTiles.get(i), (int[]) clippedIndices.get(i)));
      }
    }
    
    // Pieces are simplified for one zoom finer than the camera; for example, zoom 12.7 uses
    // zoomToUnits(13) = 1024.
    int threshold = zoomToUnits((int) camera.getZoom() + 1);
    for (int i = 0; i < pieces.size(); ++i) {
      pieces.set(i, simplify((VertexIndexPair) pieces.get(i), threshold, 1));
    }

    geometryScale = camera.getScale();
    lastBounds = testBounds;
  }
  
  private void ensureLevels() {
    if (midLevel == null) {
      // The mid level passes step 8 to the vertex selection, and the low level is simplified from
      // mid rather than base, so it keeps only vertices that mid kept.
      midLevel = simplify(baseLevel, zoomToUnits((int) ZOOM_LEVEL_MID), 8);
      lowLevel = simplify(midLevel, zoomToUnits((int) ZOOM_LEVEL_LOW), 1);
    }
  }

  private void rebuildBuffers(Camera camera) {
    points.clear();
    indexBuffer.clear();
    texCoords.clear();

    for (int i = 0; i < pieces.size(); ++i) {
      buildGeometry((VertexIndexPair) pieces.get(i), camera);
    }

    bufferScale = camera.getScale();
  }

  @Override
  public int getLayerOrder() {
    return layerOrder;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int where, int pass) {
    // All work happens in pass 0; other passes draw nothing.
    if (pass != 0) {
      return;
    }
    
    // bufferScale starts at 0, so after this first build the needsRefresh scale test is true even
    // without the dirty flag.
    if (lastBounds == null) {
      rebuildGeometry(camera);
    }
    
    if (needsRefresh(camera)) {
      rebuildBuffers(camera);
    }

    // Nothing is drawn when clipping left no geometry.
    if (points.getVertexCount() > 0) {
      GL10 gl = context.gl;

      // Push and pop keep applyCameraTransform's translate and scale from leaking into later
      // drawing.
      gl.glPushMatrix();
      render(context, camera);
      gl.glPopMatrix();
    }
  }

  @Override
  public boolean update(Camera camera) {
    return prepare(camera);
  }

  /**
   * Brings the geometry up to date for the camera before drawing (what update does; subclasses
   * that set their options for the camera first override this).
   */
  public boolean prepare(Camera camera) {
    if (needsRebuild(camera)) {
      rebuildGeometry(camera);
      // Buffers are only flagged here; draw's needsRefresh picks up the flag and rebuilds them.
      synchronized (this) {
        dirty = true;
      }
    }

    return true;
  }
  
  /** The icon whose texture the line is drawn with (the constructor's iconId). */
  public void setPatch(int iconId) {
    this.iconId = iconId;
  }
  
  /**
   * A change in the dash setting only changes texture rows, so it marks the buffers dirty without
   * clipping again.
   */
  public synchronized void setDashEnabled(boolean useIndices) {
    if (this.useIndices != useIndices) {
      this.useIndices = useIndices;
      dirty = true;
    }
  }

  /** 
   * Sets the draw order priority.
   */
  public void setLayerOrder(int layerOrder) {
    this.layerOrder = layerOrder;
  }
}
