package app.map;

import map.MapListener;
import map.MapLayerSource;
import map.MapView;

/**
 * Map layer source fed by item providers; TrackRecorder calls refresh after a tap adds distance.
 */
public interface TrackController extends MapLayerSource {

    void setMapListener(MapListener controller);

    void addProvider(ItemProvider dataListener);

    void setEnabled(boolean enabled);

    boolean handleMap(MapView map);

    void removeProvider(ItemProvider dataListener);

    boolean handleMapChange(MapView map);

    void reset();

    PathRenderer getPathRenderer();

    void refresh();
}
