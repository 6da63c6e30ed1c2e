/*
 * A row entry made of styled labels, label pairs, or both.
 */
package model;

import app.map.StyledString;

public class Entry2 {

	public final StyledString[] labels;
	public final LabelPair[] pairs;

	public Entry2(LabelPair entry) {
		// A single-pair entry leaves labels null, and a single-label entry leaves pairs null, so
		// readers must check for null.
		this(null, new LabelPair[] { entry });
	}

	public Entry2(StyledString label) {
		this(new StyledString[] { label }, null);
	}

	public Entry2(StyledString[] labels, LabelPair[] pairs) {
		this.labels = labels;
		this.pairs = pairs;
	}
}
