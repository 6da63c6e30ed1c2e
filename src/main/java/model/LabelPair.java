/*
 * An immutable name and value string pair.
 */
package model;

public class LabelPair {

	public final String name;
	public final String value;

	public LabelPair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
