package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The vector labels' text atlas: draws a label's text into a bitmap with android.graphics, in a
 * fill colour ringed by a halo, and tells where the text and each of its characters sit in that
 * bitmap. Sizes are text sizes in pixels. One paint is shared, so calls are serialised.
 */
public class Atlas {
  /** The style a label is drawn in when it has none of its own. */
  public static final EmptyHolder EMPTY_HOLDER = new EmptyHolder();

  /** Colour of a label's text when its caller names none. */
  static final int TEXT_COLOR = 0xff000000;
  /** Colour of the halo round a label's text when its caller names none. */
  static final int HALO_COLOR = 0xffffffff;

  private final Paint paint;

  public Atlas() {
    this(Typeface.DEFAULT_BOLD);
  }

  public Atlas(Typeface typeface) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTypeface(typeface);
    paint.setStrokeJoin(Paint.Join.ROUND);
  }

  /** Width of the halo round the text, in pixels: an eighth of the text size, at least 2. */
  static int haloWidth(int textSize) {
    return Math.max(2, textSize / 8);
  }

  /** Width of the text alone, in pixels; 0 for text that draws nothing. */
  public synchronized float measure(String text, EmptyHolder style, int textSize) {
    paint.setTextSize(textSize);
    return paint.measureText(text);
  }

  /** Width of the bitmap the text is drawn into (the text and its halo on both sides), or 0. */
  public synchronized int getLabelWidth(String text, int textSize) {
    float width = measure(text, EMPTY_HOLDER, textSize);
    return width <= 0 ? 0 : (int) Math.ceil(width) + 2 * haloWidth(textSize);
  }

  /** Height of the bitmap the text is drawn into (a line of the font and its halo), or 0. */
  public synchronized int getLabelHeight(String text, int textSize) {
    if (measure(text, EMPTY_HOLDER, textSize) <= 0) {
      return 0;
    }
    Paint.FontMetrics fm = paint.getFontMetrics();
    return (int) Math.ceil(fm.descent - fm.ascent) + 2 * haloWidth(textSize);
  }

  /**
   * Where the characters of the text sit, from left to right: entry i is the x, in pixels, at
   * which character i starts and entry length the end of the text. For a label already drawn the
   * positions are those in its bitmap, so the halo is counted in and the bitmap's two edges come
   * first and last; the last entry is then the bitmap's width.
   */
  public synchronized float[] computeProfile(String text, EmptyHolder style, int textSize,
      boolean drawn) {
    paint.setTextSize(textSize);
    int length = text.length();
    int halo = drawn ? haloWidth(textSize) : 0;
    int first = drawn ? 1 : 0;
    float[] profile = new float[length + 1 + 2 * first];
    profile[0] = 0;
    for (int i = 0; i <= length; i++) {
      profile[first + i] = halo + (i == 0 ? 0 : paint.measureText(text, 0, i));
    }
    if (drawn) {
      profile[profile.length - 1] = profile[profile.length - 2] + halo;
    }
    return profile;
  }

  /**
   * Draws the text into a new bitmap of getLabelWidth by getLabelHeight: the halo first, a stroke
   * in the shadow colour, then the text over it in the fill colour.
   */
  public synchronized Bitmap drawLabel(String text, int textSize, int fillColor,
      int shadowColor) {
    int halo = haloWidth(textSize);
    int width = Math.max(1, getLabelWidth(text, textSize));
    int height = Math.max(1, getLabelHeight(text, textSize));
    paint.setTextSize(textSize);
    Paint.FontMetrics fm = paint.getFontMetrics();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    float x = halo;
    float y = halo - fm.ascent;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2 * halo);
    paint.setColor(shadowColor);
    canvas.drawText(text, x, y, paint);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(fillColor);
    canvas.drawText(text, x, y, paint);
    return bitmap;
  }

  /**
   * A texture of the text drawn in the colours; its size is that of drawLabel's bitmap, which is
   * given up once it is uploaded.
   */
  public IconTexture createLabel(RenderContext context, String text, EmptyHolder style,
      int textSize, int fillColor, int shadowColor) {
    Bitmap bitmap = drawLabel(text, textSize, fillColor, shadowColor);
    IconTexture texture = new IconTexture(context);
    texture.setFiltered(true);
    texture.setClamp(true);
    texture.setBitmap(bitmap);
    bitmap.recycle();
    return texture;
  }
}
