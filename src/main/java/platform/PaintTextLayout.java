package platform;

import android.graphics.Paint;

import graphics.Canvas2;
import graphics.TextLayout;

/**
 * A {@link TextLayout} over an Android {@link Paint}: it measures with the paint, and draws by
 * selecting itself as the canvas's font, so an Android canvas strokes the text with
 * {@link #getPaint}, in {@link #getColor} when it has one.
 */
public class PaintTextLayout implements TextLayout {

  private final Paint paint;
  private final int color;

  /** A color of 0 leaves the text in the canvas's colour; any other is set on the paint. */
  public PaintTextLayout(Paint paint, int color) {
    this.paint = paint;
    this.color = color;
    if (color != 0) {
      paint.setColor(color);
    }
  }

  /** The text's own ARGB colour, or 0 when it takes the canvas's colour. */
  public int getColor() {
    return color;
  }

  /** The paint that measures and draws this layout's text. */
  public Paint getPaint() {
    return paint;
  }

  public int getWidth() {
    return Math.round(paint.measureText("W"));
  }

  /** The paint's recommended line spacing. */
  public int getHeight() {
    return paint.getFontMetricsInt(null);
  }

  public int getAdvance(char c) {
    return Math.round(paint.measureText(String.valueOf(c)));
  }

  public int measure(String str) {
    return Math.round(paint.measureText(str));
  }

  public int measureRange(String str, int start, int end) {
    return Math.round(paint.measureText(str, start, end));
  }

  /**
   * Leaves this layout as the canvas's font; MetricsTextLayout restores the caller's font after
   * drawing.
   */
  public void draw(Canvas2 canvas, String str, int x, int y) {
    canvas.setFont(this);
    canvas.drawString(str, x, y);
  }
}
