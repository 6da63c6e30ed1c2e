package com.google.googlenav.ui.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * ImageSpan for displaying the score bar.
 * 
 * The source text is the positive score as a percentage; the negative
 * score is the rest up to 100. The scores are drawn as a bar with the
 * positive score in green and the negative one in red with a separating
 * black line in between.
 */
class ScoreBarSpan extends ReplacementSpan {
  private final static int positiveColor = Color.rgb(32, 141, 32);
  private final static int negativeColor = Color.rgb(193, 57, 56);
  private int positivePercent = -1;
  private int negativePercent = -1;
  private final Paint paint = new Paint();

  public ScoreBarSpan(final String source) {
    paint.setStyle(Paint.Style.FILL);
    positivePercent = -1;
    negativePercent = -1;
    try {
      final int percent = Integer.parseInt(source);
      // Values above 100, like non-numbers, keep -1 for both scores.
      if (percent <= 100) {
        positivePercent = percent;
        negativePercent = 100 - positivePercent;
      }
    } catch (final NumberFormatException e) {
      // Ignore and keep the default scores
    }
  }

  @Override
  public void draw(final Canvas canvas, final CharSequence text,
      final int start, final int end, float x, final int top, final int y,
      final int bottom, final Paint paint) {
    final int barHeight = 12;
    // 10 px left margin; getSize reserves 120 px for margin, bar and separator.
    x += 10;
    
    // Draw the scores
    final int scoreHeight = y - barHeight;
    final int totalPercent = positivePercent + negativePercent;
    // A parsed score makes totalPercent 100, so widths are pixels: "70" draws 70 px green, 1 px
    // black and 30 px red. The -1 defaults give 50 px each.
    int pWidth = 100 * positivePercent / totalPercent;
    // The span's own paint is used, so the text paint passed in is left unchanged.
    this.paint.setColor(positiveColor);
    canvas.drawRect(x, scoreHeight, x + pWidth, y, this.paint);

    // Draw the separator
    x += pWidth;
    this.paint.setColor(Color.BLACK);
    canvas.drawRect(x, scoreHeight, x + 1, y, this.paint);
    x += 1;
    
    // Draw the remaining scores
    pWidth = 100 * negativePercent / totalPercent;
    this.paint.setColor(negativeColor);
    canvas.drawRect(x, scoreHeight, x + pWidth, y, this.paint);
  }

  @Override
  public int getSize(final Paint paint, final CharSequence text,
      final int start, final int end, final Paint.FontMetricsInt fm) {
    final int width = 100;
    return width + 20;
  }
}
