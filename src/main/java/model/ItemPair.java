/*
 * An immutable pair of two text labels.
 */
package model;

import app.map.TextLabel;

public class ItemPair {

	public final TextLabel first;
	public final TextLabel second;

	public ItemPair(TextLabel first, TextLabel second) {
		this.first = first;
		this.second = second;
	}
}
