/*
 * Replacement span that draws a fixed string on a filled rounded rectangle in a set color,
 * ignoring the characters it replaces. getSize reserves the text's bounds width plus 30 pixels.
 * draw shifts right by 10 and fills a box 10 wider than the text. So a 40-pixel text reserves 70,
 * fills x+10 to x+60 and leaves 10 spare.
 */
package com.google.googlenav.ui.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

class RoundedLabelSpan extends ReplacementSpan {
  private final String text;
  private final int color;
  private Paint fillPaint;
  private Paint textPaint;
  private final Rect bounds = new Rect();

  public RoundedLabelSpan(String text, int color) {
    this.text = text;
    this.color = color;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text,
      int start, int end,
      float x, int top, int y, int bottom, Paint paint) {
    final int PAD = 5;
    int L = 10;
    x += L;
    if (fillPaint == null) {
      fillPaint = new Paint(paint);
      fillPaint.setColor(color);
      fillPaint.setStyle(Paint.Style.FILL);
    }
    paint.getTextBounds(this.text, 0, this.text.length(), bounds);
    int width = bounds.width() + 2 * PAD;
    int height = bounds.height();
    // Insets the box vertically so it hugs the text: a 30-pixel line with 12-pixel text gives hPad
    // 8, so the box is 14 tall.
    int hPad = ((bottom-top) - height) / 2 - 1;
    RectF r = new RectF(x, top+hPad, x + width, bottom-hPad);
    canvas.drawRoundRect(r, 8, 8, fillPaint);
    if (textPaint == null) {
      textPaint = new Paint(paint);
      textPaint.clearShadowLayer();
    }
    canvas.drawText(this.text, x + PAD - 1, y, textPaint);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
      Paint.FontMetricsInt fm) {
    final int R = 10;
    final int PAD = 5;
    paint.getTextBounds(this.text, 0, this.text.length(), bounds);
    return bounds.width() + 4*PAD + R;
  }
}
