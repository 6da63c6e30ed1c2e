/*
 * An item of kind 9 whose caller-chosen code and title come with one text label.
 */
package model;

import app.map.TextLabel;

public class SingleItem extends Item {

	public final TextLabel textLabel;

	public SingleItem(int code, String title, TextLabel textLabel) {
		super(9, code, title, null);
		this.textLabel = textLabel;
	}
}
