/*
 * An item of kind 0 and code 0 with mutable public resource fields. Its protected constructor
 * limits creation to subclasses and the package.
 */
package model;

import app.map.StyledString;

public class ResourceEntry extends Item {

	public Triple triple;
	public Attribute[] attributes;
	public StyledString title;
	public StyledString description;
	public LabelPair labelPair;

	protected ResourceEntry() {
		super(0, 0, null, null);
	}
}
