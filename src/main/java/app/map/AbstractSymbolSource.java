/*
 * Gives every SymbolSource fixed defaults: slot 2 at all zoom levels, visible, and locked.
 */
package app.map;

import geo.ZoomLevel;

public abstract class AbstractSymbolSource implements SymbolSource {

	@Override
	public int slotFor(final ZoomLevel level) {
		return 2;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isLocked() {
		return true;
	}
}
