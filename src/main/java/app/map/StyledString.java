/*
 * A run of text with a style Tag, a terminal flag that stops it from merging with the text after
 * it, a muted flag and an optional action. These parts are final, while the tag object and the
 * padding can still be changed after creation. The factory methods fill the unused parts with
 * false or null.
 */
package app.map;

import model.ActionSpec;
import model.ItemAction;

public class StyledString {

	/**
	 * Tag, padding and callback are ignored by equals and hashCode.
	 */
	private Object tag;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;

	public final String text;
	public final Tag style;
	/**
	 * StyledStringUtil.appendMerged joins a run with the one after it only when this is false and
	 * the styles are the same object.
	 */
	public final boolean terminal;
	public final boolean muted;
	public final ItemAction callback;
	
	private StyledString(String text, Tag style, boolean terminal, boolean muted, ItemAction action) {
		this.text = text;
		this.style = style;
		this.terminal = terminal;
		this.muted = muted;
		callback = action;
	}

	public static StyledString of(String string, Tag style_arg0) {
		return new StyledString(string, style_arg0, false, false, null);
	}

	public static StyledString of(String string, Tag style, boolean terminal) {
		return new StyledString(string, style, terminal, false, null);
	}

	/**
	 * Passes the ActionSpec as the callback; the other factories leave the callback null.
	 */
	public static StyledString ofFull(String text, Tag style, boolean terminal, boolean muted, ActionSpec action) {
		return new StyledString(text, style, terminal, muted, action);
	}
	
	/** The flag says whether the line ends after the text (as of(String, Tag, boolean)). */
	public static StyledString ofWithFlag(String string, Tag style, boolean terminal) {
		return of(string, style, terminal);
	}

	/**
	 * Same as of(string, style, true).
	 */
	public static StyledString ofTerminal(String string, Tag style) {
		return new StyledString(string, style, true, false, null);
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setPadding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	public void setTag(Object obj) {
		tag = obj;
	}
	
	/**
	 * False only when all four sides are zero, e.g. after setPadding(0, 0, 0, 0) or when padding
	 * was never set.
	 */
	public boolean hasPadding() {
		return left != 0 || top != 0 || right != 0 || bottom != 0;
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getRight() {
		return right;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getBottom() {
		return bottom;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null || getClass() != other.getClass()) return false;
        StyledString that = (StyledString) other;
        return this.terminal == that.terminal &&
               this.muted == that.muted &&
               this.text.equals(that.text) &&
		       this.style == that.style;
    }

    @Override
    public int hashCode() {
		int result;
		result = text.hashCode();
		result = 31 * result + style.hashCode();
		result = 31 * result + (terminal ? 1 : 0);
		result = 31 * result + (muted ? 1 : 0);
		return result;
	}

    @Override
    public String toString() {
        return text;
    }
}
