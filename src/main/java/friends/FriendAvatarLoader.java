/*
 * Supplies the avatar image for a friend marker. It reuses the image already attached to the key
 * if that still matches the cache, otherwise it looks the friend up in the photo cache at this
 * loader's size. If neither has one, it falls back to one of two built-in glyphs chosen by the
 * friend's stored state.
 */
package friends;

import app.consent.ItemCollection;
import app.consent.StoredItem;

import app.map.Appearance;
import app.map.IconProvider;
import app.map.UIHelper;

import app.photo.PhotoCache;

import graphics.FontMetrics;
import graphics.Image;

public class FriendAvatarLoader implements IconProvider {

  private final PhotoCache cache;

  private final Image primaryAvatar;

  private final Image secondaryAvatar;

  /** Looked up when no cached image is found. */
  private final ItemCollection friendStore;

  /**
   * Size kind: 0 uses the 32 font, 1 uses the 48 font, and 2 uses 72 on large screens or 48
   * otherwise.
   */
  private final int kind;

  public FriendAvatarLoader(PhotoCache cache, ItemCollection friendStore, int kind) {
    this.cache = cache;
    this.friendStore = friendStore;
    this.kind = kind;
    UIHelper helper = UIHelper.getInstance();
    FontMetrics font;
    switch(kind) {
      case 0:
        font = helper.getFriendProfile32();
        break;
      case 2:
        if(UIHelper.isLargeScreen()) {
          font = helper.getFriendProfile72();
        } else {
          font = helper.getFriendProfile48();
        }
        break;
      case 1:
        font = helper.getFriendProfile48();
        break;
      default:
        font = null;
        break;
    }

    // Both fallback glyphs come from the font chosen above, so they match the requested size.
    primaryAvatar = font.getGlyph(UIHelper.primaryAvatarGlyph);
    secondaryAvatar = font.getGlyph(UIHelper.secondaryAvatarGlyph);
  }

  @Override
  public Image getIcon(Appearance paintable) {
    FriendKey key = (FriendKey) paintable;
    Image image = null;

    if(key.getImage() != null && key.tag != null &&
              key.tag.equals(cache.getImage(key))) {
      image = key.getImage();
    } else {
      Long fid = key.key;
      // The cache is queried with a fresh key carrying this loader's kind, so one friend can have
      // a different cached image for each size.
      image = cache.getImage(new FriendKey(fid, kind));
      if(image == null) {
        if(friendStore != null) {
          StoredItem f = friendStore.getItemById(fid);
          if (f != null) {
            // A stored friend marked failed gets the primary glyph and any other stored friend
            // gets the secondary one; a friend not found in the store falls through to the primary
            // glyph below.
            if(f.isFailed()) {
              image = primaryAvatar;
            } else {
              image = secondaryAvatar;
            }
          }
        }
      }
      if(image == null) {
        image = primaryAvatar;
      }
      // The chosen image is attached to the key, so a later call can reuse it through the first
      // branch.
      key.setImage(image);
    }

    return image;
  }

}
