package app.navigation;

import app.map.UIHelper;
import graphics.FontMetrics;
import graphics.Image;

/**
 * Draws the glyphs of the friend icons font (UIHelper.getFriendIcons) as images, such as the
 * person a friends layer shows as its cursor. One renderer is shared.
 */
public class FriendIconRenderer {
  private static FriendIconRenderer renderer;

  private final FontMetrics font;

  private FriendIconRenderer(FontMetrics font) {
    this.font = font;
  }

  public static synchronized FriendIconRenderer getRenderer() {
    if (renderer == null) {
      renderer = new FriendIconRenderer(UIHelper.getInstance().getFriendIcons());
    }
    return renderer;
  }

  /** The glyph's image. */
  public Image getGlyph(char glyph) {
    return font.getGlyph(glyph);
  }
}
