/*
 * Builds one colour-filled triangle mesh from a run of area labels in a tile's feature stream and
 * draws it in passes 1 and 3. build walks the run twice. The first walk, between mark and reset,
 * sums the vertex counts to size the buffers. The second adds each label's triangles, placed
 * relative to the tile origin, with one fill colour per vertex. Labels with text are kept in a
 * list sorted by a DistanceComparator and handed out through getItems.
 */
package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

/**
 * A layer that renders a triangle mesh and keeps the labels that have text.
 */
public class TriangleMeshLayer implements Drawable2 {
  private final Geometry vertices;
  private final ColorBuffer colors;
  private final ArrayList items;
  
  /**
   * These points are reused for every triangle, so addLabel allocates no points.
   */
  private final geo.LatLng scratch1 = new geo.LatLng();
  private final geo.LatLng scratch2 = new geo.LatLng();
  private final geo.LatLng scratch3 = new geo.LatLng();
  
  private TriangleMeshLayer(int size) {
    vertices = new Geometry(size);
    colors = new ColorBuffer(size);
    items = new ArrayList();
  }
  
  static int countVertices(geometry.AreaLabel label) {
    // Three vertices for each of the mesh's count entries, matching addLabel's three per
    // getTriangle, e.g. 10 give 30; 0 when the style has no fill.
    if (label.getStyle().getFillCount() == 0) {
      return 0;
    }
    
    int count = label.getGeometry().vertexCount();
    return 3 * count;
  }
  
  public static TriangleMeshLayer build(geo.Tile tile,
                                        geometry.FeatureIterator  iterator) {
    geo.BoundingBox bounds = tile.getBounds();
    
    // mark and reset let the sizing walk read ahead without consuming; both walks stop at the
    // first feature that is not an AreaLabel, so they cover the same run.
    iterator.mark();
    int size = 0;
    while (iterator.hasNext()) {
      geometry.Placeable placeable = iterator.next();
      if (placeable instanceof geometry.AreaLabel) {
        size += countVertices((geometry.AreaLabel) placeable);
      } else {
        break;
      }
    }
    iterator.reset();

    TriangleMeshLayer layer = new TriangleMeshLayer(size);
    while (iterator.hasNext()) {
      // peek comes before next, so the first feature that is not an area label stays in the
      // iterator for the caller.
      geometry.Placeable placeable = iterator.peek();
      if (placeable instanceof geometry.AreaLabel) {
        layer.addLabel(tile, bounds, (geometry.AreaLabel) placeable);
        iterator.next();
      } else {
        break;
      }
    }
    
    layer.sort();
    return layer;
  }
  
  private void addLabel(geo.Tile tile, geo.BoundingBox bounds,
                        geometry.AreaLabel label) {
    // A label with text is kept even when it adds no triangles.
    if (label.getText().length() > 0) {
      items.add(label);
    }
    
    geometry.Style projection = label.getStyle();
    geometry.TriangleMesh mesh = label.getGeometry();
    int count = mesh.vertexCount();
    if (count == 0 || projection.getFillCount() == 0) {
      return;
    }
    
    int color = projection.getFillColor(0);
    geo.LatLng origin = bounds.getOrigin();
    int scale = bounds.getScale();
    for (int i = 0; i < count; i++) {
      mesh.getTriangle(i, scratch1, scratch2, scratch3);
      
      // Each point is shifted relative to the tile origin in place, then scaled by the tile scale
      // as it is added.
      geo.LatLng.offset(scratch1, origin, scratch1);
      geo.LatLng.offset(scratch2, origin, scratch2);
      geo.LatLng.offset(scratch3, origin, scratch3);
      
      vertices.addVertex(scratch1, scale);
      vertices.addVertex(scratch2, scale);
      vertices.addVertex(scratch3, scale);

      // Only the first fill colour is used, written once per vertex so the colours stay aligned
      // with the vertices.
      colors.putAbgr(color, 3);
    }
  }
  
  private void sort() {
    Collections.sort(items, new DistanceComparator(this));
  }
  
  public ArrayList getItems() { return items; }

  @Override
  public void draw(RenderContext context,
                   Camera camera,
                   int pass,
                   int alpha) {
    // An empty mesh, any alpha above 0, and any pass other than 1 or 3 draw nothing.
    if (vertices.getVertexCount() == 0) {
      return;
    }
    
    if (alpha > 0) {
      return;
    }
    
    if (pass != 1 && pass != 3) {
      return;
    }
    
    GL10 gl = context.gl;

    context.reset();
    vertices.bindTo(context);
    colors.bindTo(context);
    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.getVertexCount());
  }
}
