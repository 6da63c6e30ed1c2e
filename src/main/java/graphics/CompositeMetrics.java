package graphics;

/**
 * Several icon fonts used as one: each character is drawn and measured by the first font that
 * can render it.
 */
public class CompositeMetrics implements FontMetrics {
  private final FontMetrics[] fonts;

  public CompositeMetrics(FontMetrics[] fonts) {
    this.fonts = fonts;
  }

  public CompositeMetrics(FontMetrics first, FontMetrics second) {
    this(new FontMetrics[] {first, second});
  }

  /** The font that renders ch, or null. */
  private FontMetrics find(char ch) {
    for (int i = 0; i < fonts.length; i++) {
      if (fonts[i] != null && fonts[i].canRender(ch)) {
        return fonts[i];
      }
    }
    return null;
  }

  /**
   * The name of the first font.
   */
  @Override
  public String getName() {
    return fonts.length == 0 || fonts[0] == null ? null : fonts[0].getName();
  }

  @Override
  public boolean canRender(char ch) {
    return find(ch) != null;
  }

  @Override
  public boolean drawChar(char ch, Canvas2 dest, int x, int y) {
    FontMetrics font = find(ch);
    return font != null && font.drawChar(ch, dest, x, y);
  }

  @Override
  public int getAdvance(char ch) {
    FontMetrics font = find(ch);
    return font == null ? 0 : font.getAdvance(ch);
  }

  @Override
  public int getHeight(char ch) {
    FontMetrics font = find(ch);
    return font == null ? 0 : font.getHeight(ch);
  }

  @Override
  public Image getGlyph(char ch) {
    FontMetrics font = find(ch);
    return font == null ? null : font.getGlyph(ch);
  }
}
