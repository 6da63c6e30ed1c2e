package app.map;

import graphics.FontMetrics;
import graphics.Image;
import model.ItemAction;
import util.StringUtil;

/**
 * A tagged union holding either a glyph image or an image source, plus an optional tag.
 */
public class ItemHolder {
  /**
   * Optional tag associated with this item, or <code>null</code>.
   */
  public final ItemAction tag;
  /**
   * The glyph image of this item, or <code>null</code>.
   */
  public final Image glyph;
  /**
   * The image source of this item, or <code>null</code>.
   */
  public final Appearance source;
  /**
   * Optional icon provider for {@link #source}, or <code>null</code>.
   */
  public final IconProvider iconProvider;
  
  /**
   * Factories set either glyph or source, never both; iconProvider comes only with a source.
   */
  private ItemHolder(Image glyph, Appearance source, IconProvider iconProvider, ItemAction tag) {
    this.tag = tag;
    this.glyph = glyph;
    this.source = source;
    this.iconProvider = iconProvider;
  }
  
  /**
   * Creates a new ItemHolder object from given string, with <code>null</code> tag.
   * Returns <code>null</code> for a blank string.
   */
  public static ItemHolder ofText(String text, FontMetrics metrics) {
    return StringUtil.isBlank(text) ? null : new ItemHolder(
        lookupGlyph(text, metrics), null, null, null);
  }
  
  /**
   * Creates a new tagged ItemHolder object from given string.
   * Returns <code>null</code> for a blank string.
   */
  public static ItemHolder ofTaggedText(String text, FontMetrics metrics, ItemAction tag) {
    return StringUtil.isBlank(text) ? null :  new ItemHolder(
        lookupGlyph(text, metrics), null, null, tag);
  }
  
  /**
   * Creates a new tagged ItemHolder from given string, drawn with the icon font of the source
   * (ofTaggedText). Returns <code>null</code> for a blank string.
   */
  public static ItemHolder ofIcon(String text, IconSource icons, ItemAction tag) {
    return ofTaggedText(text, icons.getFont(), tag);
  }

  /**
   * Creates a new ItemHolder from given Appearance instance and strip.
   */
  public static ItemHolder ofSource(Appearance glyphSrc, IconProvider strip) {
    // A null source yields null rather than an empty holder; the strip may be null.
    return glyphSrc == null ? null : new ItemHolder(null, glyphSrc, strip, null);
  }
  
  /**
   * Creates a new tagged ItemHolder from given Appearance instance and strip.
   */
  public static ItemHolder ofTaggedSource(Appearance glyphSrc, IconProvider strip, ItemAction tag) {
    return glyphSrc == null ? null : new ItemHolder(null, glyphSrc, strip, tag);
  }
  
  /**
   * Creates a new ItemHolder from given glyph icon.
   */
  public static ItemHolder ofGlyph(Image glyph) {
    return glyph == null ? null : new ItemHolder(glyph, null, null, null);
  }
  
  /**
   * Creates a new tagged ItemHolder from given glyph icon.
   */
  public static ItemHolder ofTaggedGlyph(Image glyph, ItemAction tag) {
    return glyph == null ? null : new ItemHolder(glyph, null, null, tag);
  }
  
  /**
   * One-char text uses char 0; longer text uses only char 1, so "ab" and "xb" give the same glyph.
   */
  private static Image lookupGlyph(String text, FontMetrics metrics) {
    return metrics.getGlyph(
        text.length() == 1 ? text.charAt(0) : text.charAt(1));
  }
}
