/*
 * Turns raw key events into zoom steps, rewrites key events with modifier values, and logs key
 * presses. Alternate zoom-in and zoom-out key codes are read from AppContext once, at
 * construction.
 */
package app.map;

import input.KeyEventData;
import input.Layer;
import R.AppContext;
import R.Log2;

public class ZoomKeyHandler {

	private int altZoomIn;
	private int altZoomOut;
	private boolean hasAltKeys;

	ZoomKeyHandler() {
		AppContext context = AppContext.getInstance();
		altZoomIn = context.getInt("AltZoomInKey", 0); //$NON-NLS-1$
		altZoomOut = context.getInt("AltZoomOutKey", 0); //$NON-NLS-1$
		// Both codes default to 0, so the alternate keys stay off unless the two settings differ;
		// equal codes are also ignored.
		hasAltKeys = altZoomIn != altZoomOut;
	}

	/**
	 * Returns 1 for zoom in, -1 for zoom out, or 0. Zoom in is tested first, so a key matching
	 * both rules gives 1; game actions 22 and 21 count only when accessible is true.
	 */
	int classifyKey(KeyEventData key, boolean accessible) {
		return
			// +
			(key.getKeyChar() == '3' ||
			key.getGameAction() == 10 ||
			(accessible && key.getGameAction() == 22) ||
			(hasAltKeys && key.getKeyCode() == altZoomIn))
				? 1 :
					// -
					(key.getKeyChar() == '1' ||
					key.getGameAction() == 9 ||
					(accessible && key.getGameAction() == 21) ||
					(hasAltKeys && key.getKeyCode() == altZoomOut))
						? -1 : 0;
	}

	KeyEventData remapKey(KeyEventData key, boolean accessible, OverlayController controller) {
		// When not accessible, game actions 21 and 22 are rebuilt with 1 and 2 in the modifier
		// slot and skip the layer lookup below.
		if (!accessible) {
			if (key.getGameAction() == 21) {
				return new KeyEventData(key.getEventType(), key.getKeyCode(), key.getGameAction(), 1, key.getTimestamp());
			}
			if (key.getGameAction() == 22) {
				return new KeyEventData(key.getEventType(), key.getKeyCode(), key.getGameAction(), 2, key.getTimestamp());
			}
		}

		// Other keys take their modifier from the layer the controller maps them to; a result of 0
		// returns the original event object unchanged.
		int requestedModifiers = KeyBindings.modifierFor(controller.styleForKey(key));
		if (requestedModifiers == 0) return key;
		return new KeyEventData(key.getEventType(), key.getKeyCode(), key.getGameAction(), requestedModifiers, key.getTimestamp());
	}

	/**
	 * Game action 0 logs the key character, game action 7 logs "s", and any other key is logged
	 * through KeyBindings.logShortcut only when a layer is given.
	 */
	void reportKey(KeyEventData key, Layer kd) {
		char ch = key.getKeyChar();
		if (key.getGameAction() == 0) {
			Log2.log((short) 16, ""+ch); //$NON-NLS-1$
		} else if (key.getGameAction() == 7) {
			Log2.log((short) 16, "s"); //$NON-NLS-1$
		} else if(kd != null) {
			KeyBindings.logShortcut(kd);
		}
	}
	
}
