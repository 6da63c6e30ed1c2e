/*
 * An item of kind 8 that keeps three parallel option sequences: values, codes and contents. It
 * also builds a title label and a hint label from looked-up strings.
 */
package model;

import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;

import java.util.Vector;

public class OptionsItem extends Item {

	public final int[] values;
	public final int[] codes;
	public final Vector contents;
	public final TextLabel titleLabel;
	public final TextLabel hintLabel;

	public OptionsItem(String label, int[] values, int[] codes,
	                   Vector contents) {
		super(8, 0, label, null);
		// All three sequences must have equal length. For example, 3 values need 3 codes and 3
		// contents, and any mismatch throws IllegalArgumentException before any field is set.
		if (codes.length != values.length) {
			throw new IllegalArgumentException("optionValues");
		}
		if (contents.size() != values.length) {
			throw new IllegalArgumentException("optionsContent");
		}
		this.values = values;
		this.codes = codes;
		this.contents = contents;
		// Same strings as DateItem's labels, but the title here uses a narrower width.
		this.titleLabel = new LayoutBuilder()
				.add(StyledString.of(StringLookup.lookup(959), Tag.TAG_13))
				.setWidth(221)
				.build();
		this.hintLabel = new LayoutBuilder()
				.add(StyledString.of(StringLookup.lookup(112), Tag.TAG_13))
				.setWidth(500)
				.build();
	}
}
