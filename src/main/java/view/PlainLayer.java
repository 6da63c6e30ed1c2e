/*
 * Placemark layer of kind 11 that cannot be closed or pinned and reports items 1 and 2 as
 * disabled, passing every other index to PlacemarkLayer. Its constructor hands all arguments
 * through unchanged, so its data and photo handling are those of the parent.
 */
package view;

import app.map.MapController;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.core.Settings2;
import map.CacheListener;
import map.MapView;

public class PlainLayer extends PlacemarkLayer {

    public PlainLayer(MapController controller, MapView mapView,
                      TrackController trackController, Settings2 settings, CacheListener cacheListener,
                      PhotoLoader photoLoader, PhotoCache photoCache) {
        super(controller, mapView, trackController, settings, cacheListener, photoLoader, photoCache);
    }

    public boolean isItemEnabled(int index) {
        switch (index) {
            case 1:
            case 2:
                return false;
            default:
                return super.isItemEnabled(index);
        }
    }

    public boolean isClosable() {
        return false;
    }

    public boolean isPinned() {
        return false;
    }

    public int getKind() {
        return 11;
    }
}
