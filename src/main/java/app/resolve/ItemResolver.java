/*
 * Returns the NavigationScreen settings icon for each list node, treating every node as an
 * ActivitySummary.
 */
package app.resolve;

import app.directions.ActivitySummary;
import app.directions.ImageAnchor;
import app.directions.TreeNode;
import view.BaseListScreen;
import view.NavigationScreen;

public class ItemResolver extends BaseResolver {

	public ItemResolver(BaseListScreen ctx) {
		super(ctx);
	}

	private ImageAnchor resolveItem(TreeNode node) {
		final ActivitySummary sn = (ActivitySummary)node;
		final BaseListScreen m = this.context;
		// Inactive screens call getEndIndex instead of getSortKey; -1 means no image.
		final int i = m.isActive() ? sn.getSortKey() : sn.getEndIndex();
		if (i == -1)
			return null;
		// The context must be a NavigationScreen for this cast; a null node never reaches here.
		final NavigationScreen mm = (NavigationScreen)m;
		return mm.getSettings().getIcon(i);
	}

	@Override
	public ImageAnchor getItem(int index) {
		final TreeNode node = this.context.getItems2().getItem(index);
		return node != null ? this.resolveItem(node) : null;
	}

}
