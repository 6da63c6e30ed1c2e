/*
 * Resolves no images and gives every node zero width and height, replacing BaseResolver's glyph
 * lookups.
 */
package app.resolve;

import app.directions.ImageAnchor;
import app.directions.TreeNode;
import view.BaseListScreen;

public class NullResolver extends BaseResolver {

	public NullResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public ImageAnchor getItem(int index) {
		return null;
	}

	@Override
	public int getColumns(TreeNode node) {
		return 0;
	}

	@Override
	public int getRows(TreeNode node) {
		return 0;
	}

}
