/*
 * On a settings update, reads the "LatitudePublicUpdates" settings from the Registry and has
 * LayerManager ensure layer type 14 for the owner. It then adds a new SearchLayer, the layer
 * reporting kind 14, built from the owner's controllers, view, photo cache and loader.
 */
package view;

import map.CacheListener;
import settings.Registry;
import app.core.Settings2;
import settings.UpdateListener;

class LatitudeUpdateListener implements UpdateListener {

    final LayerManager owner;

    LatitudeUpdateListener(final LayerManager manager) {
        super();
        owner = manager;
    }

    @Override
    public void onUpdate() {
        final Settings2 settings2 = Registry.getInstance().getSettings("LatitudePublicUpdates");
        LayerManager.ensureLayerType(owner, 14);
        final SearchLayer searchLayer = new SearchLayer(owner.mapController, owner.mapView, owner.trackController,
                settings2, new CacheListener(),  owner.updatesPhotoCache, owner.photoLoader);
        owner.addLayer(searchLayer);
    }
}
