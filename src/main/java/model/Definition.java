package model;

import app.map.StyledString;

import java.util.Vector;

/**
 * Immutable description of web content shown in a dialog: a page given by html (createNamed) or
 * by url (create), the detail templates above it, a header title (title), the text shown when the
 * page fails to load (value), the link policy (kind: 1 keeps links in the page, 2 only those under
 * the maps URL), whether it hides the menu (enabled), a page callback and cookies (options).
 */
public class Definition
{
	public final String html;
	public final String url;
	public final Triple detail;
	public final StyledString[] footerItems;
	public final String errorText;
	public final String headerText;
	public final int urlPolicy;
	public final boolean hidesMenu;
	public final ChangeHandler callback;
	public final Vector cookies;

	/**
	 * Exactly one of url or html is set. create fills url and leaves html and footerItems null;
	 * createNamed fills html and leaves url null.
	 */
	private Definition(String name, String key, Triple triple,
	                   StyledString[] labels, String value,
	                   String title, int kind, boolean enabled,
	                   ChangeHandler callback, Vector options) {
		this.html = name;
		this.url = key;
		this.detail = triple;
		this.footerItems = labels;
		this.errorText = value;
		this.headerText = title;
		this.urlPolicy = kind;
		this.hidesMenu = enabled;
		this.callback = callback;
		this.cookies = options;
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
	 * False for both a null and an empty footerItems array.
	 */
	public boolean hasFooter() {
		return footerItems != null && footerItems.length != 0;
	}

	/** A page given by its text (createNamed), as a place's XML content is shown. */
	public static Definition parse(String text, Triple triple,
	                               StyledString[] labels, String value,
	                               String title, int kind, boolean enabled) {
		return createNamed(text, triple, labels, value, title, kind, enabled);
	}
}
