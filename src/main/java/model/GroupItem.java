/*
 * An item of kind 3 whose contents vector is turned into a fixed array of entries when the item is
 * built.
 */
package model;

import java.util.Vector;

public class GroupItem extends Item {

	public final Entry2[] entries;

	public GroupItem(String label, int id, Vector contents) {
		super(3, id, label, null);
		this.entries = toEntryArray(contents);
	}

	public static LabelPair[] toPairArray(Vector vec) {
		LabelPair[] ret = new LabelPair[vec.size()];
		vec.copyInto(ret);
		return ret;
	}

	/**
	 * Vector.copyInto throws ArrayStoreException for any element that is not an Entry2, and a null
	 * vector fails on size().
	 */
	private Entry2[] toEntryArray(Vector vec) {
		Entry2[] ret = new Entry2[vec.size()];
		vec.copyInto(ret);
		return ret;
	}

	/** The links of an entry as pairs (toPairArray). */
	public static LabelPair[] fromLinks(Vector links) {
		// Same conversion as toPairArray, so every element of links must be a LabelPair.
		return toPairArray(links);
	}
}
