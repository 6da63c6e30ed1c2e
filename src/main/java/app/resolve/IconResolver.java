/*
 * Builds a styled status glyph for each saved stored item on a FriendsLayer; missing or unsaved
 * items give null.
 */
package app.resolve;

import app.consent.StoredItem;
import app.directions.ImageAnchor;
import app.map.UIHelper;
import friends.FriendKey;
import graphics.Image;
import view.BaseListScreen;
import view.FriendsLayer;

public class IconResolver extends BaseResolver {

	public IconResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public ImageAnchor getItem(int index) {
		final FriendsLayer m = (FriendsLayer)this.context;
		final StoredItem f = m.getStoredItems().getItem(index);
		if (f == null || !f.isSaved())
			return null;
		final char e = f.getStatusIcon();
		ImageAnchor icon;
		final Image img = m.getAvatarCache().getImage(
			new FriendKey(f.getItemKey(), UIHelper.densityClass));
		// A failed item with a cached avatar uses that avatar. Every other case uses the stock
		// profile icon, chosen by the failed flag and density class.
		if (f.isFailed() && img != null) { 
			icon = this.cache.getStyledGlyph(e, img);
		} else {
			final boolean failed = f.isFailed();
			icon = this.cache.getStyledGlyph(e,
				this.cache.getProfileIconImage(failed, UIHelper.densityClass));
		}
		return icon;
	}

}
