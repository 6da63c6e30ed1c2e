/*
 * Encodes glyph chars for BaseResolver.getItem from the StoreFinderScreen's active flag, slot and
 * the item's visible index.
 */
package app.resolve;

import app.map.GlyphCodec;
import view.BaseListScreen;
import view.StoreFinderScreen;

public class CharResolver extends BaseResolver {

	public CharResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public char getChar(boolean bold, byte level, int index) {
		final StoreFinderScreen m = (StoreFinderScreen)this.context;
		// -1 when the result list is empty, else the item's visible position.
		final int x = !m.getResultList().hasItems() ? -1 : m.getResultList().getVisibleIndex(index);
		return (char)GlyphCodec.encode(m.isActive(), bold, x,
					   m.getSlot(), level);
	}

}
