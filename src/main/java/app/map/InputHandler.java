/*
 * Abstract input mode for the map with paired activate and deactivate hooks, boolean key and
 * pointer handlers, a menu hook and painting; setHandler stores an OverlayMarker.
 */
package app.map;

import graphics.Canvas2;
import input.GestureEvent2;
import input.KeyEventData;

public abstract class InputHandler {

	private OverlayMarker handler;

	public void setHandler(final OverlayMarker handler) {
		this.handler = handler;
	}

	public abstract void activate();

	public abstract boolean handleKey(KeyEventData e);

	public abstract boolean handlePointer(GestureEvent2 event);

	public abstract boolean isActive();

	public abstract void onMenu(CommandMenu m);

	public abstract void deactivate();

	public abstract void paint(Canvas2 g);
}
