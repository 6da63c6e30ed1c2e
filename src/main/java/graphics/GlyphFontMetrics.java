package graphics;

import R.AppContext;

import java.io.IOException;

/**
 * A font of icons cut from one image strip: the strip holds one cell per glyph, side by side and
 * of equal width, in the order of the glyph characters. A strip named by a key is loaded through
 * the platform's image factory the first time it is needed.
 */
public class GlyphFontMetrics implements FontMetrics {
  private final String name;
  private final String glyphs;
  private Image strip;
  private Image[] cells;

  /**
   * A font whose strip is the image stored under key.
   */
  public GlyphFontMetrics(String key, String glyphs) {
    this.name = key;
    this.glyphs = glyphs;
  }

  /**
   * A font of one glyph drawn with the given image.
   */
  public GlyphFontMetrics(Image image, char glyph) {
    this.name = null;
    this.glyphs = String.valueOf(glyph);
    this.strip = image;
  }

  private Image getStrip() {
    if (strip == null && name != null) {
      try {
        strip = AppContext.getInstance().getImageFactory().loadImage(name);
      } catch (IOException e) {
        // Left unloaded: the font measures no cells, and the next call tries again.
      }
    }
    return strip;
  }

  private int getCellWidth() {
    Image image = getStrip();
    return image == null ? 0 : image.getWidth() / glyphs.length();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean canRender(char ch) {
    return glyphs.indexOf(ch) >= 0;
  }

  @Override
  public boolean drawChar(char ch, Canvas2 dest, int x, int y) {
    Image glyph = getGlyph(ch);
    if (glyph == null) {
      return false;
    }
    dest.drawImage(glyph, x, y);
    return true;
  }

  /**
   * Glyphs of this font are one cell wide; other characters take no room.
   */
  @Override
  public int getAdvance(char ch) {
    return canRender(ch) ? getCellWidth() : 0;
  }

  @Override
  public int getHeight(char ch) {
    Image image = getStrip();
    return canRender(ch) && image != null ? image.getHeight() : 0;
  }

  /**
   * The cell of ch, cut from the strip once and kept; null for a character not in this font or
   * when the strip can't be had.
   */
  @Override
  public Image getGlyph(char ch) {
    int index = glyphs.indexOf(ch);
    Image image = getStrip();
    if (index < 0 || image == null) {
      return null;
    }
    // A strip narrower than one pixel a glyph (the stand-in art) can't be cut: each glyph is the
    // whole strip.
    if (glyphs.length() == 1 || getCellWidth() == 0) {
      return image;
    }
    if (cells == null) {
      cells = new Image[glyphs.length()];
    }
    if (cells[index] == null) {
      int width = getCellWidth();
      cells[index] = ImageUtils.resample(image, index * width, 0, width, image.getHeight(), width,
          image.getHeight(), ImageUtils.TRANSPARENCY);
    }
    return cells[index];
  }
}
