package view;

import app.directions.StringLookup;
import graphics.Image;
import app.core.Settings2;
import app.map.MapController;
import app.map.TrackController;
import app.map.UIHelper;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import util.StringUtil;
import map.CacheListener;
import map.MapView;
import places.LocalItemRegistry;

/**
 * Pinned layer that can never be closed. registerListener is empty here, so no list refresh
 * listener is attached.
 */
public class SimpleLayerView extends PlacemarkLayer {
	protected SimpleLayerView(MapController mapController, MapView mapView, TrackController trackController, Settings2 settings, CacheListener styleLoader, PhotoLoader photoLoader, PhotoCache photoCache) {
		super(mapController, mapView, trackController, settings, styleLoader, photoLoader, photoCache);
	}

	@Override
	public String getLabel() { return StringLookup.lookup(538); }

	@Override
	public Image getCursor() { return UIHelper.getInstance().getLayersIcon(); }

	@Override
	public boolean canCommit() {
		// The base commit runs only when the data source has a non-blank title. The toggle is
		// switched on (the layers registry, LocalItemRegistry, is held) and layers refreshed either way, and the result is always true.
		if (!StringUtil.isBlank(getTree().getTitle()))
			super.canCommit();
		LocalItemRegistry.getInstance().setActive(true);
		screen.refreshLayers();
		return true;
	}

	@Override
	public int getKind() { return 7; }

	@Override
	public boolean isClosable() {
		return false;
	}

	@Override
	protected void registerListener() {
	}

	@Override
	public boolean isPinned() {
		return true;
	}

	@Override
	public void onPause() {
		// Same title guard as canCommit. The toggle is switched off and layers refreshed even when
		// the base pause is skipped.
		if (!StringUtil.isBlank(getTree().getTitle()))
			super.onPause();
		LocalItemRegistry.getInstance().setActive(false);
		screen.refreshLayers();
	}

	@Override
	protected boolean allowsSelection() {
		return true;
	}
}
