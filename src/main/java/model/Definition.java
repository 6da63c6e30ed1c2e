package model;

import app.map.StyledString;

import java.util.Vector;

/**
 * Immutable field description: value becomes hint and title becomes description.
 */
public class Definition
{
	public final String name;
	public final String key;
	public final Triple info;
	public final StyledString[] labels;
	public final String hint;
	public final String description;
	public final int kind;
	public final boolean enabled;
	public final ChangeHandler handler;
	public final Vector options;

	/**
	 * Exactly one of key or name is set. create fills key and leaves name and labels null;
	 * createNamed fills name and leaves key null.
	 */
	private Definition(String name, String key, Triple triple,
	                   StyledString[] labels, String value,
	                   String title, int kind, boolean enabled,
	                   ChangeHandler callback, Vector options) {
		this.name = name;
		this.key = key;
		this.info = triple;
		this.labels = labels;
		this.hint = value;
		this.description = title;
		this.kind = kind;
		this.enabled = enabled;
		this.handler = callback;
		this.options = options;
	}

	public static Definition create(String label, Triple triple,
	                                String value, String title,
	                                int kind, boolean enabled) {
		return create(label, triple, value, title, kind, enabled, null, null);
	}

	public static Definition create(String label, Triple triple,
	                                String value, String title,
	                                int kind, boolean enabled,
	                                ChangeHandler callback, Vector options) {
		return new Definition(null, label, triple, null, value, title,
		                      kind, enabled, callback, options);
	}

	public static Definition createNamed(String name, Triple triple,
	                                     StyledString[] labels, String value,
	                                     String title, int kind, boolean enabled) {
		return createNamed(name, triple, labels, value, title, kind, enabled,
		                   null, null);
	}

	public static Definition createNamed(String name, Triple triple,
	                                     StyledString[] labels, String value,
	                                     String title, int kind, boolean enabled,
	                                     ChangeHandler callback, Vector options) {
		return new Definition(name, null, triple, labels, value, title,
		                      kind, enabled, callback, options);
	}

	/**
	 * False for both a null and an empty labels array.
	 */
	public boolean hasLabels() {
		return labels != null && labels.length != 0;
	}
}
