/*
 * Gives every present list item the same star pin, chosen by zoom scale, and sizes items by that
 * pin.
 */
package app.resolve;

import app.directions.ImageAnchor;
import app.directions.TreeNode;
import view.BaseListScreen;

public class LevelResolver extends BaseResolver {

	public LevelResolver(BaseListScreen ctx) {
		super(ctx);
	}

	/**
	 * Scale below 12 picks pin 0, 12 to 14 picks pin 1, and 15 to 18 picks pin 2. 19 and up picks
	 * pin 3, so scale 16 gives pins[2].
	 */
	private ImageAnchor pickLevelSlot() {
		ImageAnchor a = null;
		final ImageAnchor[] pins = this.cache.getStarringStarsOnMap();
		final int scale = this.context.getZoom().getScale();
		if (scale < 12)
			a = pins[0];
		else if (scale >= 12 && scale < 15)
			a = pins[1];
		else if (scale >= 15 && scale < 19)
			a = pins[2];
		else
			a = pins[3];
		return a;
	}

	@Override
	public int getColumns(TreeNode node) {
		final ImageAnchor a = this.pickLevelSlot();
		// A null pin gives size 0 instead of throwing.
		return a != null ? a.getWidth() : 0;
	}

	@Override
	public ImageAnchor getItem(int index) {
		if (this.context.getItems2().getItem(index) == null)
			return null;
		return this.pickLevelSlot();
	}

	@Override
	public int getRows(TreeNode node) {
		final ImageAnchor a = this.pickLevelSlot();
		return a != null ? a.getHeight() : 0;
	}

}
