/*
 * Draws a drawable inline in text, in place of the spanned characters. The image is sized either
 * as a multiple of the text size, keeping the drawable's aspect ratio, or to fixed pixel
 * dimensions. updateMetrics caches the image box and line extents for the current paint. getSize
 * reports the width and overwrites the font metrics, chooseHeight widens the line's metrics to fit
 * the image, and draw positions the image relative to the baseline.
 */
package com.google.android.maps.driveabout.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

public class ImageLineSpan
  extends ReplacementSpan
  implements LineHeightSpan
{
  private final Drawable drawable;
  private final float scale;
  private int width;
  private int height;
  private int center;
  private int imageTop;
  private int lineTop;
  private int lineBottom;
  private float lastTextSize;
  private float lastTextScaleX;
  
  public ImageLineSpan(Drawable paramDrawable, float paramFloat)
  {
    if ((paramDrawable instanceof BitmapDrawable)) {
      ((BitmapDrawable)paramDrawable).setFilterBitmap(true);
    }
    this.drawable = paramDrawable;
    this.scale = paramFloat;
  }
  
  public ImageLineSpan(Drawable paramDrawable, float paramFloat1, float paramFloat2)
  {
    if ((paramDrawable instanceof BitmapDrawable)) {
      ((BitmapDrawable)paramDrawable).setFilterBitmap(true);
    }
    this.drawable = paramDrawable;
    // A negative scale marks fixed-size mode, so updateMetrics keeps the width and height set
    // here, each rounded up.
    this.scale = -1.0F;
    this.width = ((int)Math.ceil(paramFloat1));
    this.height = ((int)Math.ceil(paramFloat2));
  }
  
  private void updateMetrics(Paint paramPaint)
  {
    // Recomputes only when the text size or horizontal scale has changed since the last call. The
    // cached values start at zero, so the first call with a non-zero text size always computes.
    if ((paramPaint.getTextSize() != this.lastTextSize) || (paramPaint.getTextScaleX() != this.lastTextScaleX))
    {
      this.lastTextSize = paramPaint.getTextSize();
      this.lastTextScaleX = paramPaint.getTextScaleX();
      if (this.scale > 0.0F)
      {
        this.height = ((int)Math.ceil(this.lastTextSize * this.scale));
        // Width follows the drawable's intrinsic aspect ratio and is stretched by the text scale.
        // For example, text size 20 with scale 1.5 gives height 30, and a 40x20 drawable then gets
        // width 60 at scale X 1.
        this.width = ((int)Math.ceil((float)this.height * this.drawable.getIntrinsicWidth() / this.drawable.getIntrinsicHeight() * this.lastTextScaleX));
      }
      Paint.FontMetricsInt localFontMetricsInt = paramPaint.getFontMetricsInt();
      // center is the image's bottom edge, placed so the image is centred on the midpoint of
      // ascent and descent. For example, with ascent -16, descent 4 and height 30, center is
      // (-16+4+30)/2 = 9 and imageTop is -21.
      this.center = ((localFontMetricsInt.ascent + localFontMetricsInt.descent + this.height) / 2);
      this.imageTop = (this.center - this.height);
      // Line top and bottom keep the font's own extra gap beyond ascent and descent, but measured
      // from the image edges instead.
      this.lineTop = (localFontMetricsInt.top - localFontMetricsInt.ascent + this.imageTop);
      this.lineBottom = (localFontMetricsInt.bottom - localFontMetricsInt.descent + this.center);
    }
  }
  
  /**
   * Uses fields computed by an earlier getSize or draw call, since this method does not call
   * updateMetrics itself.
   */
  @Override
  public void chooseHeight(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3, int paramInt4, Paint.FontMetricsInt paramFontMetricsInt)
  {
    // The metrics are only ever enlarged: ascent and top move up (more negative) and descent and
    // bottom move down. Room that other text on the line already needs is never removed.
    if (paramFontMetricsInt.ascent > this.imageTop) {
      paramFontMetricsInt.ascent = this.imageTop;
    }
    if (paramFontMetricsInt.descent < this.center) {
      paramFontMetricsInt.descent = this.center;
    }
    if (paramFontMetricsInt.top > this.lineTop) {
      paramFontMetricsInt.top = this.lineTop;
    }
    if (paramFontMetricsInt.bottom < this.lineBottom) {
      paramFontMetricsInt.bottom = this.lineBottom;
    }
  }
  
  @Override
  public void draw(Canvas paramCanvas, CharSequence paramCharSequence, int paramInt1, int paramInt2, float paramFloat, int paramInt3, int paramInt4, int paramInt5, Paint paramPaint)
  {
    paramCanvas.save();
    updateMetrics(paramPaint);
    this.drawable.setBounds(0, 0, this.width, this.height);
    // paramInt4 is the baseline y, so a negative imageTop lifts the image above the baseline. The
    // x argument places the image where the span starts.
    paramCanvas.translate(paramFloat, this.imageTop + paramInt4);
    this.drawable.draw(paramCanvas);
    paramCanvas.restore();
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof ImageLineSpan))
    {
      ImageLineSpan localImageLineSpan = (ImageLineSpan)paramObject;
      // Equality and the hash use only the drawable and the scale, so two fixed-size spans of the
      // same drawable compare equal whatever their width and height.
      return (localImageLineSpan.drawable.equals(this.drawable)) && (localImageLineSpan.scale == this.scale);
    }
    return false;
  }
  
  @Override
  public int getSize(Paint paramPaint, CharSequence paramCharSequence, int paramInt1, int paramInt2, Paint.FontMetricsInt paramFontMetricsInt)
  {
    updateMetrics(paramPaint);
    if (paramFontMetricsInt != null)
    {
      paramFontMetricsInt.ascent = this.imageTop;
      paramFontMetricsInt.descent = this.center;
      paramFontMetricsInt.top = this.lineTop;
      paramFontMetricsInt.bottom = this.lineBottom;
    }
    return this.width;
  }
  
  @Override
  public int hashCode()
  {
    return this.drawable.hashCode() * 31 + Float.floatToIntBits(this.scale);
  }
}
