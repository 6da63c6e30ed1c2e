/*
 * Turns a run of line features from a tile's feature stream into vertices and colours in a
 * TileLayer2, then draws them as one textured batch. build keeps calling addLine while the next
 * feature is a line that fits, so it consumes only the features it used. Each line goes into the
 * layer through three draw calls: a first call, a plain call and a final call whose argument
 * depends on the line's direction. Colour runs are written alongside those calls. At draw time a
 * texture chosen from the camera's zoom past the tile's zoom and from the pass is bound before the
 * layer renders.
 */
package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.vector.Logger;

import javax.microedition.khronos.opengles.GL10;

/**
 * GeometryLayer renders the line features of a tile.
 *
 */
public class GeometryLayer implements Drawable2 {
  protected final LineGeometryBuilder builder;
  private final TileLayer2 layer;
  private final geo.Tile tile;

  /**
   * Constructs a GeometryLayer that renders lines to the given tile.
   */
  public GeometryLayer(geo.Tile tile) {
    this.tile = tile;
    layer = new TileLayer2(32, 32, true);
    builder = new LineGeometryBuilder();
  }

  private static float toPixels(float value, int scale) {
    // Scales a width in tile units to pixels, e.g. width 4 at scale 512 gives (4*512)/256 = 8.
    return (value * scale) / 256;
  }
  
  /**
   * Bias colors such that their darkest value is 112 instead of 0,
   * and make them fully opaque.
   */
  private int colorTint(int color) {
    // Each channel maps 0..255 onto 112..255: 0 gives 112, 255 gives 255 and 128 gives 18304/255 =
    // 71, plus 112, so 183; alpha is forced to 0xFF.
    int r = (0xFF & (color >> 16)) * 143 / 255 + 112;
    int g = (0xFF & (color >> 8)) * 143 / 255 + 112;
    int b = (0xFF & (color >> 0)) * 143 / 255 + 112;
    return 0xFF000000 | (r << 16) | (g << 8) | b;
  }

  private int levelFor(Camera camera, int pass) {
    // c is how far the camera zoom is past the tile's zoom; e.g. c = 0.5 picks 15 in pass 3 and 12
    // otherwise, and c above 0.7 picks 16 or 13.
    float c = camera.getZoom() - tile.zoom();
    if (pass == 3) {
      return (c > 0.7f) ? 16 : (c > 0.3f) ? 15 : 14;
    } else {
      return (c > 0.7f) ? 13 : (c > 0.3f) ? 12 : 11;
    }
  }

  /**
   * Builds a GeometryLayer from the iterator's features. Adds a line for each
   * line feature; stops at the first other feature or when a line no longer
   * fits.
   */
  public static Drawable2 build(geo.Tile tile,
                                geometry.FeatureIterator iterator) {
    geo.BoundingBox bounds = tile.getBounds();
    GeometryLayer lineLayer = new GeometryLayer(tile);
    
    while (iterator.hasNext()) {
      // peek comes before next, so a feature that is not a line, or a line that does not fit,
      // stays in the iterator for the caller.
      geometry.Placeable placeable = iterator.peek();
      if (placeable instanceof geometry.LineFeature) {
        if (lineLayer.addLine(bounds, (geometry.LineFeature) placeable)) {
          iterator.next();
          continue;
        }
      }
      break;
    }
  
    return lineLayer;
  }
  
  private boolean addLine(geo.BoundingBox bounds, geometry.LineFeature lineFeature) {
    geo.Polyline polyline = lineFeature.getPolyline();
    int pointCount = polyline.size();
    // Vertices reserved are 6 plus 10 per segment, e.g. a 3-point line needs 6 + 10*2 = 26.
    int vertexCount = 6 + 5 * 2 * (pointCount - 1);
    int totalCount = layer.getVertexCount() + vertexCount;

    // Check on the vertex limit.
    if (totalCount > 0x7FFF) {
      Logger.logInfo("Index capacity exceeded.");
      return false;
    }

    geo.LatLng origin = bounds.getOrigin();
    int scale = bounds.getScale();
    
    // Make sure there's a style to draw.
    geometry.Style projection = lineFeature.getStyle();
    // A line with no style counts as consumed but adds nothing, so build moves past it.
    if (projection.size() <= 0) {
      return true;
    }

    float width = projection.getWidth(0);

    int colorBw = 0;
    int colorAo = 0;

    // With two or more styles, colorBw takes the first colour and colorAo the second; with one
    // style only colorAo is set and colorBw stays 0.
    if (projection.size() >= 2) {
      colorBw = colorTint(projection.get(0));
      colorAo = colorTint(projection.get(1));
    } else if (projection.size() >= 1) {
      colorAo = colorTint(projection.get(0));
    }

    float width1 = toPixels(width, scale);

    ColorBuffer colors = layer.getColors();

    // bwCount gives 5 per segment, then a 6-entry run and aoCount runs of 5 follow, which adds up
    // to 6 + 10 per segment, matching vertexCount.
    int bwCount = 5 * (pointCount - 1);
    int aoCount = pointCount - 1;
    
    // Room for the whole total is ensured before any colour is written.
    colors.ensureCapacity(totalCount);
    layer.draw(builder, polyline, width1, true, origin, scale,
               8, new int[] { 2 });

    colors.putAbgr(colorBw, bwCount);
    layer.draw(builder, polyline, width1, origin, scale);
    colors.putAbgr(colorBw, 6);
    for (int i = 0; i < aoCount; i++) {
      colors.putAbgr(colorAo, 5);
    }
    
    geo.LatLng first = polyline.getPoint(0);
    geo.LatLng last = polyline.getLast();
    // smallToBig is true when the first point's x is smaller, or the x values are equal and its y
    // is not larger; e.g. (0,5) to (0,9) gives true and (3,0) to (1,0) gives false.
    boolean smallToBig = first.getX() <= last.getX() &&
                         (first.getX() != last.getX()
                          || first.getY() <= last.getY());
    
    layer.draw(builder, polyline, width1, true, origin, scale,
               8, new int[] { smallToBig ? 1 : 0 });

    return true;
  }

  @Override
  public void draw(RenderContext context,
                   Camera camera,
                   int pass,
                   int alpha) {
    // Pass 4 and any alpha above 0 draw nothing.
    if (pass == 4) {
      return;
    }

    if (alpha > 0) {
      return;
    }
    
    GL10 gl = context.gl;
    context.applyState();
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

    if (alpha == 0) {
      // The texture picked by levelFor for this pass is bound before the layer renders.
      MarkerIconCache.getIcon(levelFor(camera, pass)).bind(gl);
      layer.render(context);
    }
  }
}
