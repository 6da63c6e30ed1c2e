package graphics;

/**
 * Control for a bitmap-based font.  This class is not necessarily thread-safe.
 */
public interface FontMetrics {

  /**
   * Returns the name of this font.
   */
  String getName();

  /**
   * Lets callers check for a glyph before drawing, since drawChar only reports failure after the
   * attempt.
   */
  boolean canRender(char ch);

  /**
   * Draws character ch at position x,y.
   *
   * @return whether it was able to draw the character.
   */
  boolean drawChar(char ch, Canvas2 dest, int x, int y);

  /**
   * Returns the width of character ch.
   */
  int getAdvance(char ch);

  /**
   * Returns the height of character ch.
   */
  int getHeight(char ch);
  
  /**
   * Returns the image for the glyph for 'ch'.
   * @param ch Character for which to get the glyph image.
   */
  Image getGlyph(char ch);

  /**
   * Same as getGlyph.
   */
  default Image getImage(char ch) {
    return getGlyph(ch);
  }

  /**
   * Same as getAdvance: the width of character ch.
   */
  default int charWidth(char ch) {
    return getAdvance(ch);
  }
}
