/*
 * A store-finder screen variant that reports kind 18, is never enabled or closable, and stays
 * pinned. Its finish does nothing while the screen is busy. If the newest result has code 12 or
 * 10, it clears the results, removes itself and may open a details dialog on the screen that is
 * current afterwards; any other code defers to the base finish.
 */
package view;

import app.directions.ByteStream;
import app.map.MapController;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.ui.ActionResult;
import map.MapView;

public class ActionProvider extends StoreFinderScreen {

	protected ActionProvider(MapController mapController, MapView mapView, TrackController trackController,
			ByteStream items, int slot, PhotoCache photoCache, PhotoLoader photoLoader) {
		super(mapController, mapView, trackController, items, slot, photoCache,
				photoLoader);
		// Resets the shared items to count 0 and kind 2 after the base setup.
		items.setCount(0);
		items.setKind((byte) 2);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void finish() {
		if (!screen.isBusy()) {
			ActionResult result = screen.getResults().peek();
			if (result.getCode() == 12 || result.getCode() == 10) {
				screen.getResults().clear();
				screen.removeScreen(this);
				// Read after removeScreen, so this is the screen current once this one is gone;
				// the local shadows the field, hence this.screen.
				BaseListScreen screen = this.screen.getCurrentScreen();
				switch (screen.getKind()) {
					case 0:
					case 2:
					case 3:
					case 13:
					case 14:
					case 17:
						((BaseNavigationScreen) screen).openDetailsDialog();
						break;
					default:
						break;
				}
			} else {
				super.finish();
			}
		}
	}

	@Override
	public int getKind() {
		return 18;
	}

	@Override
	public boolean isClosable() {
		return false;
	}

	@Override
    public boolean isPinned() {
		return true;
	}

}
