/*
 * Supplies view components with default answers: reset and pause do nothing, isVisible is false
 * and getLayer is null. A static test decides from an item's kind and code whether it takes
 * interaction.
 */
package model;

import input.Layer;

public abstract class AbstractItemNode implements Component
{
	public static boolean isInteractive(Item item) {
		// Kind 7 (BoundItem) is never interactive, and kind 1 (ContainerItem) is not interactive
		// for codes 2, 3, 13 and 16. Any other kind or code is interactive.
		switch (item.kind) {
			case 1:
				switch (item.code) {
					case 2:
					case 3:
						return false;
					case 13:
					case 16:
						return false;
					default:
						return true;
				}
			case 7:
				return false;
			default:
				return true;
		}
	}

	public void reset() {}

	public boolean isVisible() {
		return false;
	}

	public void onPause() {}

	public Layer getLayer() {
		return null;
	}
}
