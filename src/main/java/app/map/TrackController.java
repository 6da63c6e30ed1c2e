package app.map;

import map.MapLayerSource;
import map.MapView;
import map.RenderSource;
import map.TileRequest;

/**
 * Map layer source fed by item providers; TrackRecorder calls refresh after a tap adds distance.
 * The tile layer (AbstractTileLayer) is one: it draws the providers' items over the map tiles.
 */
public interface TrackController extends MapLayerSource {

    void setListener(RenderSource source);

    void addOverlay(ItemProvider dataListener);

    void setEnabled(boolean enabled);

    boolean handleLongPress(MapView map);

    void removeOverlay(ItemProvider dataListener);

    boolean handleTouch(MapView map);

    void reset();

    PathRenderer getProjection();

    void refresh();

    void clear();

    boolean process(TileRequest request, boolean mappingMode);

    void recomputeKey();

    /** Adds a provider whose items this layer draws (FriendsLayer adds its position layer). */
    default void bindListener(ItemProvider provider) {
        addOverlay(provider);
    }

    /** Joins the providers' items anew after a provider's items changed. */
    default void refreshBindings() {
        refresh();
    }
}
