package com.google.googlenav.ui.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import platform.BitmapImage;
import app.map.PathRenderer;
import app.map.Renderer;

/**
 * Renderer for Android canvas primitives.
 */
class AndroidCanvasRenderer implements Renderer {
  
  /**
   * The tile renderer that owns this object.
   */
  final TileRenderer host;

  /**
   * Canvas to be drawn on.
   */
  private Canvas canvas;
  
  /**
   * Bitmap backing the canvas.
   */
  private Bitmap bitmap;
  
  /**
   * The host tile's image; a canvas allocated by ensureBitmap starts as a copy of it.
   */
  private BitmapImage tile;

  /**
   * Path built up while stroking.
   */
  private final Path path;

  /**
   * Cached reference to the paint object used for the current stroke.
   */
  private final Paint strokePaint;
  
  /**
   * Cached reference to the paint object used for the thin drawing.
   */
  private final Paint thinPaint;
  
  
  /**
   * Cached reference to the paint object used for the current fill.
   */
  private final Paint fillPaint;
  
  /**
   * Creates a new renderer for the given host tile renderer.
   * 
   * @param host
   */
  
  public AndroidCanvasRenderer(TileRenderer host) {
    this.host = host;
    this.canvas = null;
    this.bitmap = null;
    this.tile = null;
    path = new Path();
    strokePaint = new Paint();
    thinPaint = new Paint();
    fillPaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    
    //Thin drawing
    
    thinPaint.setAntiAlias(true);
    thinPaint.setStrokeWidth(2.0F);
    fillPaint.setAntiAlias(true);
    
  }
  
  /**
   * Applies the given ARGB color to the given paint object.
   * 
   * @param color
   * @param paint
   */
  private void applyColor(int color, Paint paint) {
    // setColor replaces all four channels, alpha included, so the alpha byte must be applied after
    // it. For example, 0x80FF0000 gives RGB 0xFF0000 with alpha 0x80 (128).
    paint.setColor(color & 0xffffff);
    paint.setAlpha((color >> 24) & 0xff);
  }

  /**
   * Ensures that bitmap and canvas objects have been created.
   */
  private void ensureBitmap() {
    // A bitmap is only allocated when attach has not supplied a canvas. tile must already be set
    // through attach, or this throws a NullPointerException.
    if (canvas == null) {
      // RGB_565 has no alpha channel, so the tile is fully opaque.
      bitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.RGB_565);
      canvas = TileRenderer.drawBitmapToCanvas(bitmap, tile);
    }
  }

  /**
   * Strokes the current path and resets it.
   */
  private void strokePath() {
    // Draws every segment gathered since the last reset, then empties the path so the next stroke
    // starts fresh.
    ensureBitmap();
    canvas.drawPath(path, strokePaint);
    path.reset();
  }
  
  @Override
  public void flush() {
    strokePath();
  }

  @Override
  public void beginStroke(int color, int width, int dash) {
    ensureBitmap();
    // Points added since the last flush are dropped here, so the previous stroke has to be flushed
    // first.
    path.reset();
    strokePaint.setStrokeWidth(width);
    // Only a dash value of 1 is dashed. The effect is cleared otherwise because strokePaint is
    // reused and would keep the last stroke's dash.
    if( dash == 1) 
      strokePaint.setPathEffect(TileRenderer.dashEffect);
    else 
      strokePaint.setPathEffect(null);
    applyColor(color, strokePaint);
  }

  @Override
  public void drawEllipse(int x, int y, int width, int height,
      int strokeWidth, int strokeColor, int fillColor) {
    ensureBitmap();
    RectF rect = new RectF(x-width/2, y-height/2, x-width/2+width, y-height/2+height);
    
    // fillPaint is shared with drawPolygon, so its style, width and color are set again for every
    // pass. The outline is drawn after the fill so that it sits on top.
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);
    applyColor(fillColor, fillPaint);
    canvas.drawOval(rect, fillPaint);
    fillPaint.setStrokeWidth(strokeWidth);
    fillPaint.setStyle(Paint.Style.STROKE);
    applyColor(strokeColor, fillPaint);
    canvas.drawOval(rect, fillPaint);
  }


  /**
   * A non-null canvas here stops ensureBitmap from allocating its own. Passing null makes the next
   * draw create a new bitmap copied from the given tile.
   */
  public void attach(Canvas canvas, Bitmap bitmap, BitmapImage tile) {
    this.canvas = canvas;
    this.bitmap = bitmap;
    this.tile = tile;
  }
  
  @Override
  public void addPoint(int[] p, int[] lastP, boolean newStroke) {
    // A new stroke first draws the pending path, then starts a subpath at the previous point.
    // Without newStroke, points keep extending the current line.
    if (newStroke) {
      strokePath();
      path.moveTo(lastP[0], lastP[1]);
    }
    path.lineTo(p[0], p[1]);
  }
  

  @Override
  public void drawPolygon(long[][] coords, int strokeColor, int strokeWidth, int color) {
    ensureBitmap();

    // Get path from points
    Path tmpPath = new Path();
    int numPaths = coords.length;
    for (int i = 0; i < numPaths; ++i) {
      // Each row of coords is one closed ring of packed coordinates and needs at least one entry.
      // Its first entry starts the subpath.
      tmpPath.moveTo(PathRenderer.unpackX(coords[i][0]), PathRenderer.unpackY(coords[i][0]));
      int len = coords[i].length;
      for (int j = 1; j < len; ++j) {
        tmpPath.lineTo(PathRenderer.unpackX(coords[i][j]), PathRenderer.unpackY(coords[i][j]));
      }
      tmpPath.close();
    }
    
    // fill color
    tmpPath.setFillType(Path.FillType.EVEN_ODD);
    // A color of -1 outlines the path instead of filling it.
    if (color == -1) {
      fillPaint.setStyle(Paint.Style.STROKE);
    } else {
      fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
    applyColor(color, fillPaint);
    canvas.drawPath(tmpPath, fillPaint);
    
    // fill stroke
    if (strokeColor != -1) {
      tmpPath.setFillType(Path.FillType.WINDING);
      fillPaint.setStrokeWidth(strokeWidth);
      fillPaint.setStyle(Paint.Style.STROKE);
      applyColor(strokeColor, fillPaint);
      canvas.drawPath(tmpPath, fillPaint);
    }
  }

  
  /**
   * This is null until the first draw or attach, and afterwards it is whichever bitmap backs the
   * canvas.
   */
  public Bitmap getBitmap() {
    return bitmap;
  }
}
