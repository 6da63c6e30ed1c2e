/*
 * Sizes each node by its Panorama slot columns and rows, and keeps BaseResolver's glyph-based
 * getItem.
 */
package app.resolve;

import app.directions.Panorama;
import app.directions.TreeNode;
import view.BaseListScreen;

public class SlotCountResolver extends BaseResolver {

	public SlotCountResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public int getColumns(TreeNode node) {
		return ((Panorama)node).getSlotColumns();
	}

	@Override
	public int getRows(TreeNode node) {
		return ((Panorama)node).getSlotRows();
	}

}
