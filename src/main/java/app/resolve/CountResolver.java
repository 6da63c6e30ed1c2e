/*
 * Sizes and picks icons for ActivitySummary nodes on a PlacemarkLayer. The node's sort key is used
 * as an index into the tree's icons.
 */
package app.resolve;

import app.directions.ActivitySummary;
import app.directions.ImageAnchor;
import app.directions.TreeNode;
import view.BaseListScreen;
import view.PlacemarkLayer;

public class CountResolver extends BaseResolver {

	public CountResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public int getColumns(TreeNode node) {
		final ActivitySummary sn = (ActivitySummary)node;
		final int i = sn.getSortKey();
		// Sort key -1 means no icon, so the node's own level serves as the width.
		return i == -1 ? sn.getLevel() :
			((PlacemarkLayer)this.context).getTree().getIcon(i).getWidth();
	}

	@Override
	public ImageAnchor getItem(int index) {
		final BaseListScreen m = this.context;
		final ActivitySummary sn = (ActivitySummary)m.getItems2().getItem(index);
		// A missing node or an index of -1 yields null.
		if (sn == null) return null;
		// Unlike getColumns and getRows, an inactive screen calls getEndIndex here.
		final int i = m.isActive() ? sn.getSortKey() : sn.getEndIndex();
		if (i == -1) return null;
		return ((PlacemarkLayer)m).getTree().getIcon(i);
	}

	@Override
	public int getRows(TreeNode node) {
		final ActivitySummary sn = (ActivitySummary)node;
		final int i = sn.getSortKey();
		// As in getColumns, sort key -1 falls back to the node's depth as the height.
		return i == -1 ? sn.getDepth() :
			((PlacemarkLayer)this.context).getTree().getIcon(i).getHeight();
	}

}
