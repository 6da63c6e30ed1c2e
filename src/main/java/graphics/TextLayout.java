package graphics;

/**
 * A font with its layout rules: measures strings and draws them onto a canvas.
 */
public interface TextLayout {
  /**
   * Width of the widest character, in pixels.
   */
  int getWidth();

  /**
   * Line height in pixels.
   */
  int getHeight();

  /**
   * Horizontal advance of one character, in pixels.
   */
  int getAdvance(char c);

  /**
   * Width of the whole string in pixels.
   */
  int measure(String str);

  /**
   * Width of the characters from start (inclusive) to end (exclusive), in pixels.
   */
  int measureRange(String str, int start, int end);

  /**
   * Draws the string with its left edge at x and its top at y.
   */
  void draw(Canvas2 canvas, String str, int x, int y);
}
