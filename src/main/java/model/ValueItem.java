/*
 * An item that wraps a panorama, with a caller-chosen kind and code and no label.
 */
package model;

import app.directions.Panorama;
import input.Layer;

public class ValueItem extends Item {

	public final Panorama panorama;

	public ValueItem(int kind, int code, Panorama panorama, Layer[] layers) {
		super(kind, code, null, layers);
		this.panorama = panorama;
	}
}
