/*
 * Builds a map tile image. For non-empty render params, it copies the request's tile into a new
 * RGB_565 bitmap and renders the params onto that copy. The canvas, copy and original tile are
 * then handed to the overlay renderer, tileOverlay draws onto it if set, and the overlay's bitmap
 * is wrapped as the result. The request's tile is recycled in a finally block on every path.
 */
package com.google.googlenav.ui.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import graphics.Image;

import app.map.AbstractTileLayer;

import map.PaintRenderer;
import map.TileKey;
import map.RenderParams;
import map.TileRequest;

import platform.BitmapImage;

/**
 * Draws a map tile onto an Android bitmap, with optional rendered layers
 * and an overlay on top of it.
 */
public class TileRenderer extends AbstractTileLayer {

  /**
   * Shared static paint, used only to copy the source tile.
   */
  private static final Paint paint = new Paint();

  final static PathEffect dashEffect =
    new DashPathEffect(new float[] { 5, 2 }, 0);

  private final AndroidCanvasRenderer overlay = new AndroidCanvasRenderer(this);

  private final PaintRenderer renderState = new PaintRenderer();

  /**
   * Creates a new tile renderer
   */
  public TileRenderer() {
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  protected Image createIcon(TileRequest request,
      RenderParams params) {
    Image tile = request.getImage();
    try {
      BitmapImage bmp = (BitmapImage) tile;
      Canvas canvas = null;
      Bitmap combined = null;
      // With null or empty params, canvas and combined stay null, so the overlay gets only the
      // original tile.
      if (params != null && !params.isEmpty()) {
        // draw into a copy of the tile bitmap
        combined = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
        canvas = drawBitmapToCanvas(combined, bmp);
        renderState.begin(canvas);
        renderer.render(params, renderState);
      }

      overlay.attach(canvas, combined, bmp);

      if (tileOverlay != null) {
        TileKey key = request.getKey();
        // Draws at the key's x, y and zoom over a 256 by 256 area.
        tileOverlay.draw(overlay,
            key.getX(), key.getY(), 256, 256, key.getZoom());
      }

      // Returns null when the overlay ends without a bitmap; the tile is still recycled.
      if (overlay.getBitmap() == null) {
        return null;
      }

      return new BitmapImage(overlay.getBitmap());
    } finally {
      tile.recycle();
    }
  }

  /**
   * Bitmap.createBitmap with a size and config returns a mutable bitmap, which a Canvas needs; the
   * source is drawn at the origin.
   */
  static Canvas drawBitmapToCanvas(Bitmap combined, BitmapImage bmp) {
    Canvas canvas = new Canvas(combined);
    canvas.drawBitmap(bmp.getBitmap(), 0, 0, paint);
    return canvas;
  }
}
