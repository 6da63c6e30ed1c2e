/*
 * Wraps a text layout so that measuring and drawing go through TextRenderer with the given font
 * metrics, while width and height come straight from the wrapped layout.
 */
package graphics;

/**
 * Wraps an underlying text layout, routing the drawing and measurement
 * through the text renderer with the given font metrics.
 *
 */
public class MetricsTextLayout implements TextLayout {
  private final TextLayout layout;
  private final FontMetrics metrics;
  
  public MetricsTextLayout(TextLayout layout, FontMetrics metrics) {
    this.layout = layout;
    this.metrics = metrics;
  }
  
  @Override
  public int getWidth() {
    return layout.getWidth();
  }
  
  @Override
  public int getAdvance(char c) {
    // Character \1 always has zero advance, whatever the wrapped layout says.
    return c == '\1' ? 0 : layout.getAdvance(c);
  }

  /**
   * Shared by all instances; render puts the measured width in element 0, so each measure locks it
   * to avoid reading another thread's result.
   */
  private static final int[] scratch = new int[2];
  @Override
  public int measure(String str) {
    synchronized (scratch) {
      TextRenderer.render(null, layout, str, 0, 0, scratch, metrics, TextRenderer.defaultOptions);
      return scratch[0];
    }
  }

  @Override
  public int measureRange(String str, int start, int end) {
    synchronized (scratch) {
      TextRenderer.renderRange(null, layout, str, start, end, 0, 0, scratch, metrics, TextRenderer.defaultOptions);
      return scratch[0];
    }
  }

  @Override
  public void draw(Canvas2 canvas, String str, int x, int y) {
      // Restored in finally, so whatever font rendering leaves on the canvas is replaced by the
      // caller's, even on an exception.
      TextLayout oldFont = canvas.getFont();
      try {
        TextRenderer.render(canvas, layout, str, x, y, null, metrics, TextRenderer.defaultOptions);
      } finally {
        canvas.setFont(oldFont);
      }
  }
  
  @Override
  public int getHeight() {
    return layout.getHeight();
  }

}
