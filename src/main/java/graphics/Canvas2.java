package graphics;

/**
 * Abstract interface to a platform dependent canvas for drawing on into a buffer.
 *
 */
public interface Canvas2 {
  /**
   * In ARGB format.
   */
  void setColor(int argb);

  void fillRect(int x, int y, int width, int height);

  /**
   * Restricts subsequent drawing to the area specified by the parameters.
   *
   * @param x x position in pixels of the clipping rectangle.
   * @param y y position in pixels of the clipping rectangle.
   * @param width width of the clip region in pixels.
   * @param height height of the clip region in pixels.
   */
  void setClip(int x, int y, int width, int height, int maxZoom, int minZoom);

  void drawString(String string, int x, int y);

  /**
   * Selects whether antialiasing is enabled for the next drawing operation to the canvas.
   *
   * @return the old antialiasing value before the call.
   */
  boolean setAntialiasing(boolean aa);

  void drawImage(Image image, int x, int y);

  /**
   * Same as drawImage.
   */
  default void drawTo(Image image, int x, int y) {
    drawImage(image, x, y);
  }

  /**
   * MetricsTextLayout.draw saves the current font and restores it through this after rendering.
   */
  void setFont(TextLayout font);

  boolean isVisible(int type);

  boolean drawImageRegion(Image image, int x, int y, int maxZoom, int minZoom, int right, int bottom, int top,
      int left);

  void copyRegion(int maxZoom, int top, int left, int right, int bottom, int x);

  int getClipHeight();

  /**
   * Blending.drawAlphaSpan treats x + width and y + height of the clip as exclusive bounds when
   * skipping spans.
   */
  int getClipX();

  int getClipY();

  int getClipWidth();

  void drawRect(int x, int y, int width, int height);

  /**
   * Returns the current font.
   */
  TextLayout getFont();

  /**
   * Blending.drawAlphaSpan calls this with (y, x, y + h - 1, x) for each column.
   */
  void drawLine(int a, int b, int c, int d);

  /**
   * Draws an outline of the specified rectangle.
   */
  void drawRectOutline(int x, int y, int width, int height);
}
