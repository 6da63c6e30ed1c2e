/*
 * Maps the items of a list screen to image anchors, and gives each node a glyph width and height
 * from the shared UIHelper. getItem fetches the node at an index from the context's getItems2. It
 * returns null for a missing node, a node of kind 0 or a node with no LatLng. Panoramas with an
 * image, or of type three, use that image. Every other node gets a glyph built from getChar.
 * Subclasses override getChar, getItem, getColumns, getRows and reset.
 */
package app.resolve;

import app.directions.ImageAnchor;
import app.directions.Panorama;
import app.directions.TreeNode;
import app.map.GlyphCodec;
import app.map.UIHelper;
import graphics.Image;
import view.BaseListScreen;

public class BaseResolver {

	protected BaseListScreen context;
	protected UIHelper cache;

	public BaseResolver(BaseListScreen ctx) {
		this.context = ctx;
		this.cache = UIHelper.getInstance();
	}
	
	/**
	 * True only for category-0 nodes, which are then cast to Panorama, that have an image or are
	 * type three.
	 */
	private static boolean usesImage(TreeNode node) {
		if (node.getCategory() != 0x0) return false;
		final Panorama r = (Panorama)node;
		return r.hasImage() || r.isTypeThree();
	}

	/**
	 * The default space makes getItem use the node's kind as the glyph level; subclasses return an
	 * encoded char instead.
	 */
	public char getChar(boolean bold, byte level, int index) {
		return ' ';
	}

	public int getColumns(TreeNode node) {
		return this.cache.getGlyphWidth(node.getKind());
	}

	public ImageAnchor getItem(int index) {
		final TreeNode node = this.context.getItems2().getItem(index);
		if (node == null || node.getKind() == 0x0)
			return null;
		if (node.getLatLng() == null)
			return null;
		ImageAnchor layer;
		// Type-three panoramas wrap the image in a glyph keyed by node type; with no
		// image the icon is null.
		if (usesImage(node)) {
			final Panorama r = (Panorama)node;
			layer = r.getImage();
			if (r.isTypeThree()) {
				final Image icon = layer != null ? layer.getImage() : null;
				layer = this.cache.getGlyphImageWithIcon(r.getKind(), icon);
			}
		} else {
			// A finalized category-0 panorama passes -1 instead of the list index to getChar.
			final int i = node.getCategory() == 0x0 &&
			(((Panorama)node).isFinalized()) ? -1 : index;
			final char cc = this.getChar(false, node.getKind(), i);
			byte level;
			// A space means no encoded char, so the node kind becomes the level; otherwise the
			// level is decoded from the char.
			if (cc == ' ')
				level = node.getKind();
			else 
				level = GlyphCodec.getCode(cc);
			layer = this.cache.getGlyphImage(level, cc);
		}
		return layer;
	}

	public void reset() {
	}

	public int getRows(TreeNode node) {
		return this.cache.getGlyphHeight(node.getKind());
	}

}
