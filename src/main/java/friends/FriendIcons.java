package friends;

import app.map.UIHelper;
import graphics.FontMetrics;
import graphics.Image;

/**
 * The icons of the friends' rows (TableRowProvider): the badge of a starred row and the font its
 * avatar glyphs are drawn in.
 */
public final class FriendIcons {
  private FriendIcons() {
  }

  /** The star shown on a starred row. */
  public static Image getDefaultGlyph() {
    return UIHelper.getInstance().getStarringStarIcon();
  }

  /** The friend icons font the row's avatar glyph is drawn in. */
  public static FontMetrics getAvatarStyle() {
    return UIHelper.getInstance().getFriendIcons();
  }
}
