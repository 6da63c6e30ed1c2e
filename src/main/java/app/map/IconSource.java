package app.map;

import graphics.FontMetrics;
import graphics.Image;

/**
 * The icons a layer draws its places' status marks with (NavigationLayer.getIcons): the glyphs
 * of an icon font.
 */
public class IconSource {
  private final FontMetrics font;

  public IconSource(FontMetrics font) {
    this.font = font;
  }

  /** The icon for the glyph. */
  public Image getIcon(char glyph) {
    return font.getGlyph(glyph);
  }

  public FontMetrics getFont() {
    return font;
  }
}
