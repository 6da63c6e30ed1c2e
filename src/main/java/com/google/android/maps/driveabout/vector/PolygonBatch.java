/*
 * Builds the extruded polygons of one tile into a single batch of top faces and side walls and
 * draws them in pass 2. create pulls PolygonFeatures from the iterator and stops, without
 * consuming it, at the first item that is not a polygon or does not fit; addPolygon appends each
 * triangle's raised top and a wall quad for each flagged edge to the vertex, index, texture and
 * colour buffers. draw binds those buffers and renders the top triangles, then the walls.
 */
package com.google.android.maps.driveabout.vector;

import geometry.FeatureIterator;
import geometry.TriangleMesh;
import geometry.Placeable;
import geo.LatLng;
import geometry.PolygonFeature;
import geometry.Style;
import geo.Tile;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a collection of polygons which are batched together for efficient
 * drawing.
 */
public class PolygonBatch implements Drawable2
{
  private Geometry vertices;
  private IndexBuffer triangleIndices;
  private IndexBuffer quadIndices;
  private ColorBuffer attributes;
  private TexCoordBuffer texCoords;
  
  /**
   * Scratch points reused for every triangle: vertex0 to vertex2 hold the base corners relative to
   * the tile centre, outer0 to outer2 the same corners raised by extrusion.
   */
  private LatLng vertex0;
  private LatLng vertex1;
  private LatLng vertex2;
  private LatLng outer0;
  private LatLng outer1;
  private LatLng outer2;
  private LatLng extrusion;
  
  private PolygonBatch() {
    this.vertices = new Geometry(64);
    this.quadIndices = new IndexBuffer(64);
    this.triangleIndices = new IndexBuffer(64);
    this.attributes = new ColorBuffer(64);
    this.texCoords = new TexCoordBuffer(64);
    
    this.vertex0 = new LatLng();
    this.vertex1 = new LatLng();
    this.vertex2 = new LatLng();
    this.outer0 = new LatLng();
    this.outer1 = new LatLng();
    this.outer2 = new LatLng();
    this.extrusion = new LatLng();
  }
  
  public static PolygonBatch create(Tile tile, FeatureIterator iterator) {
    geo.BoundingBox bounds = tile.getBounds();
    double unitsPerMeter = LatLng.metersPerUnit(bounds.getCenter().project());

    PolygonBatch batch = new PolygonBatch();
    while (iterator.hasNext()) {
      // Peeking before next leaves a rejected feature in the iterator, so the following batch can
      // start with it.
      Placeable placeable = iterator.peek();
      if (!(placeable instanceof PolygonFeature) ||
          !batch.addPolygon(tile, bounds, (PolygonFeature) placeable, unitsPerMeter)) {
        break;
      }
      iterator.next();
    }
    return batch;
  }

  private void addQuad(LatLng p0,
                       LatLng p1,
                       LatLng p2,
                       LatLng p3,
                       int stride,
                       int texScale)
  {
    // Vertices go in as p0, p2, p1, p3 at offsets 0 to 3, so the index triangles (1,0,2) and
    // (1,2,3) are p2-p0-p1 and p2-p1-p3, covering the wall between base edge p0-p1 and raised edge
    // p2-p3.
    int index = this.vertices.getVertexCount();
    this.vertices.addVertex(p0, stride);
    this.vertices.addVertex(p2, stride);
    this.vertices.addVertex(p1, stride);
    this.vertices.addVertex(p3, stride);

    this.texCoords.add(0, 0);
    // Base corners get 0 and raised corners texScale in the second coordinate; the first runs from
    // 0 to 0x10000 along the edge.
    this.texCoords.add(0, texScale);
    this.texCoords.add(0x10000, 0);
    this.texCoords.add(0x10000, texScale);

    this.quadIndices.addTriangle((short) (index + 1),
                         (short) (index),
                         (short) (index + 2));
    this.quadIndices.addTriangle((short) (index + 1),
                         (short) (index + 2),
                         (short) (index + 3));
  }

  private boolean addPolygon(Tile tile,
                             geo.BoundingBox bounds,
                             PolygonFeature polygon,
                             double unitsPerMeter)
  {
    Style projection = polygon.getStyle();
    TriangleMesh geometry = polygon.getGeometry();
    int triangles = geometry.count();
    // Returning true lets create consume the empty feature instead of ending the batch.
    if (triangles == 0 || projection.getCount() == 0) {
      // Drop degenerate geometries.
      return true;
    }
    projection.setPosition(0);
    LatLng origin = bounds.getCenter();
    int stride = bounds.getScale();

    // Ensure that there's enough room left in this batch for this polygon's
    // vertices; if not, report that it doesn't fit.
    int base = this.vertices.getVertexCount();
    // Each triangle adds at most 15 vertices, 3 for the top and 4 for each of up to three walls;
    // indices are cast to short, so the batch stays within 32767. Example: 2000 triangles into an
    // empty batch need up to 30000 and fit, while 2200 need 33000 and are refused.
    int end = base + (triangles * 3 * 5);
    int lookahead = 32767;
    if (end > lookahead) {
      return false;
    }
    this.vertices.ensureCapacity(end);
    this.texCoords.ensureCapacity(end);
    this.attributes.ensureCapacity(end);

    // Only the third component is set, so the top is the base lifted by the polygon height times
    // unitsPerMeter.
    this.extrusion.set(0, 0, (int) (polygon.getHeight() * unitsPerMeter));

    // Add triangles.
    for (int i = 0; i < triangles; i++) {
      this.triangleIndices.ensureCapacity(this.triangleIndices.size() + 3);
      this.quadIndices.ensureCapacity(this.quadIndices.size() + 3*3*2);
      int vbase = this.vertices.getVertexCount();
      geometry.getVertices(i, this.vertex0, this.vertex1, this.vertex2);
      LatLng.subtract(this.vertex0, origin, this.vertex0);
      LatLng.subtract(this.vertex1, origin, this.vertex1);
      LatLng.subtract(this.vertex2, origin, this.vertex2);
      LatLng.add(this.vertex0, this.extrusion, this.outer0);
      LatLng.add(this.vertex1, this.extrusion, this.outer1);
      LatLng.add(this.vertex2, this.extrusion, this.outer2);

      this.vertices.addVertex(this.outer0, stride);
      this.vertices.addVertex(this.outer1, stride);
      this.vertices.addVertex(this.outer2, stride);
      // All three top vertices share one texture coordinate, so the whole top face samples the
      // same point of the texture.
      this.texCoords.add(21845, 21845);
      this.texCoords.add(21845, 21845);
      this.texCoords.add(21845, 21845);

      this.triangleIndices.addTriangle(
          (short) (vbase),
          (short) (vbase + 1),
          (short) (vbase + 2));
      
      int maxHeight = 30;
      int polyHeight = (int) polygon.getHeight();
      int texScale = 0x10000;
      // Heights up to 30 keep texScale at 0x10000; above that it grows in proportion, e.g. height
      // 60 gives 0x10000 * 60 / 30 = 0x20000.
      if (polyHeight > maxHeight) {
        texScale = 0x10000 * polyHeight / maxHeight;
      }
      
      boolean edge0 = polygon.hasEdge(i, 0);
      boolean edge1 = polygon.hasEdge(i, 1);
      boolean edge2 = polygon.hasEdge(i, 2);

      // Edge k runs from vertex k to the next vertex; a wall is added only where hasEdge flags it.
      if (edge0) {
        addQuad(this.vertex0, this.vertex1, this.outer0, this.outer1, stride, texScale);
      }
      if (edge1) {
        addQuad(this.vertex1, this.vertex2, this.outer1, this.outer2, stride, texScale);
      }
      if (edge2) {
        addQuad(this.vertex2, this.vertex0, this.outer2, this.outer0, stride, texScale);
      }
    }
    int total = this.vertices.getVertexCount() - base;
    // Every vertex added for this polygon, top and walls alike, gets the same colour.
    this.attributes.putRgba(0x808080ff, total);
    return true;
  }

  /*
   * @see com.google.android.maps.driveabout.vector.Drawable2#draw
   */
  @Override
  public void draw(RenderContext context, Camera camera, int tileZoom, int pass)
  {
    // Only pass 2 draws anything, and an empty batch skips all GL state changes.
    if (this.vertices.getVertexCount() == 0 || pass != 2) {
      return;
    }
    GL10 gl = context.gl;
    context.applyState();
    context.enableColorArray();

    MarkerIconCache.getIcon(0).bind(gl);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

    this.vertices.bindTo(context);
    this.attributes.bindTo(context);
    this.texCoords.bindTo(context);

    this.triangleIndices.draw(context, GL10.GL_TRIANGLES);
    this.quadIndices.draw(context, GL10.GL_TRIANGLES);
  }
}
