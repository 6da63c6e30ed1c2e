/*
 * Receives RadarData's result: both layer arrays on success, or onEmpty when none were built.
 */
package radar;

public interface RadarListener {

    void onLoaded(MapLayer[] baseLayers, MapLayer[] overlayLayers);

    void onEmpty();
}
