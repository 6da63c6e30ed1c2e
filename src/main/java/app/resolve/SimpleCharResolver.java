/*
 * Encodes glyph chars for BaseResolver.getItem from the LocationPickerState's active flag and
 * index, always passing -1 as the visible index.
 */
package app.resolve;

import app.map.GlyphCodec;
import view.BaseListScreen;
import view.LocationPickerState;

public class SimpleCharResolver extends BaseResolver {

	public SimpleCharResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public char getChar(boolean bold, byte level, int index) {
		final LocationPickerState m = (LocationPickerState)this.context;
		return (char)GlyphCodec.encode(m.isActive(), bold, -1, m.getIndex(), level);
	}

}
