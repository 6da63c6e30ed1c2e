package com.google.googlenav.ui.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the last character of its range as a glyph from paintMap.
 */
class CharacterIconSpan extends ReplacementSpan {
  private final graphics.FontMetrics paintMap;
  private final graphics.Graphics canvas = new graphics.Graphics(null);

  public CharacterIconSpan(graphics.FontMetrics paintMap) {
    this.paintMap = paintMap;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text,
      int start, int end,
      float x, int top, int y, int bottom, Paint paint) {
    char c = text.charAt(end - 1);
    // One graphics.Graphics wrapper is reused and pointed at the current canvas on each draw.
    this.canvas.setCanvas(canvas);
    // getHeight serves as the glyph's vertical extent here, centering it between top and bottom.
    int yDraw = (top+bottom - paintMap.getHeight(c)) / 2;
    paintMap.drawChar(c, this.canvas, (int) x, yDraw);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
      Paint.FontMetricsInt fm) {
    char c = text.charAt(end - 1);
    if (fm != null) {
      // Raises top and ascent by the glyph's height so the line makes room; getAdvance is returned
      // as the span width.
      int drop = -paintMap.getHeight(c);
      fm.top = fm.ascent = drop;
    }
    return paintMap.getAdvance(c);
  }
}
