/*
 * The base for all model items: a fixed kind and code, an editable label and option layers. At
 * most one listener is told of changes.
 */
package model;

import input.Layer;

public abstract class Item {

	/**
	 * Type of this item.
	 */
	public final int kind;
	public final int code;
	public String label;
	private Layer[] layers;
	/**
	 * Only one listener is held, and setting another one replaces it. Null means changes go
	 * unreported.
	 */
	private Listener listener = null;

	public Item(int kind, int code, String label, Layer[] layers) {
		this.kind = kind;
		this.code = code;
		this.label = label;
		this.layers = layers;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setLabel(String text) {
		label = text;
		notifyLabelChanged();
	}

	public void setOptionValues(Layer[] labels) {
		layers = labels;
		notifyOptionsChanged();
	}

	public Layer[] getOptions() {
		return layers;
	}

	/**
	 * Label changes go to onChanged and option-layer changes go to onRefresh. Both calls are
	 * skipped when no listener is set.
	 */
	protected void notifyLabelChanged() {
		if (listener != null) {
			listener.onChanged();
		}
	}

	protected void notifyOptionsChanged() {
		if (listener != null) {
			listener.onRefresh();
		}
	}
}
