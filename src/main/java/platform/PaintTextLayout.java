package platform;

import android.graphics.Paint;

import graphics.Canvas2;
import graphics.TextLayout;

/**
 * A {@link TextLayout} over an Android {@link Paint}: it measures with the paint, and draws by
 * selecting itself as the canvas's font, so an Android canvas strokes the text with
 * {@link #getPaint}.
 */
public class PaintTextLayout implements TextLayout {

  private final Paint paint;

  public PaintTextLayout(Paint paint) {
    this.paint = paint;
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
