/*
 * An immutable group of up to three text labels.
 */
package model;

import app.map.TextLabel;

public class Triple {

	public final TextLabel first;
	public final TextLabel second;
	public final TextLabel third;

	public Triple(TextLabel first, TextLabel second) {
		// The two-argument form leaves third null, so readers must check it.
		this(first, second, null);
	}

	public Triple(TextLabel first, TextLabel second, TextLabel third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
