/*
 * A place-dialog state that also carries a split item and header and footer text. Its child lookup
 * depends on how the item's code stores rows.
 */
package model;

import app.map.TextLabel;
import input.Layer;

import java.util.Vector;

public class ColumnItem extends PlaceDialogState
{

	public final SplitItem split;
	public final String headerText;
	public final String footerText;

	public ColumnItem(int code, String label, Triple triple,
	                  Vector tree, Layer[] layers, SplitItem split,
	                  String headerText, String footerText) {
		super(code, label, triple, tree, null, layers);
		this.split = split;
		this.headerText = headerText;
		this.footerText = footerText;
	}

	public TextLabel getChild(int index) {
		// Codes 8 and 10 keep ItemPair rows and give back each pair's first label. Every other
		// code keeps bare TextLabels, so a row of the wrong type fails the cast.
		switch (code) {
			case 8:
			case 10:
				return ((ItemPair) children.elementAt(index)).first;
			default:
				return (TextLabel) children.elementAt(index);
		}
	}
}
