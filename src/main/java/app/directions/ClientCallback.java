package app.directions;

import app.ui.ActionHandler;
import app.ui.ActionResult;
import geo.E6Point;
import layers.Overlay;
import net.Request;
import app.core.Settings2;
import app.layers.LayerSettings;
import server.LocationProviderSet;
import view.EditorView;
import view.PlacemarkLayer;
import view.StoreFinderScreen;

/**
 * Operations the directions classes invoke on their host view. The interface also extends Overlay.
 */
public interface ClientCallback extends Overlay {
    void refreshView();

    void clearSelection();

    int innerHeight();

    boolean canNavigateBack();

    boolean isReady();

    /**
     * The store finder screen over the search result; with the flag set it is put on the map
     * (NavigationController starts it after a search at a place).
     */
    StoreFinderScreen createStoreFinder(SearchResult result, boolean flag);

    PlacemarkLayer createPlacemarkLayer(Settings2 settings, boolean flag);

    void centerOn(E6Point point);

    /**
     * Same as centerOn(point), with a handler also passed: it is handed on to the place picker
     * opened at the point, which reports the place chosen to it (PostUpdateWizard).
     */
    void centerOn(E6Point point, ActionHandler handler);

    /**
     * The handler the place picker leaves with when the place it shows is used
     * (LocationSelectionWizard, result 2); the map keeps it (MapController.getPlaceHandler).
     */
    void setCallback(ActionHandler handler);

    /**
     * The providers of a screen that wants fixes (CategoryListScreen's page 4 attaches them).
     */
    void setLocationProviders(LocationProviderSet providers);

    /** The editor of the directions, which opens them at their chosen step (DirectionsScreen). */
    EditorView forDirections(Directions directions);

    void addChannel(ChannelDescriptor channel);

    /**
     * Shows a progress message with the request it waits on, the result and a long value.
     */
    void postResult(String name, Request completion, ActionResult result, long value);

    void showRoute(Directions directions);

    EditorView createEditor(Directions directions);

    void setPaused(boolean paused);

    void showTitle(String title);

    void clearCache();

    void logEvent(String event);

    /** Drops the search or route waiting for a location fix (TimedMessageScreen's result 15). */
    void reset();

    void removeRoute(Directions directions);

    /** Clears the route shown, as RouteOptionsScreen does when no origin is set. */
    void clearRoute();

    /** Clears the route shown (DirectionsScreen, when its directions are cleared). */
    void clear();

    /** Drops the route shown when directions that were modified replace it (DirectionsScreen). */
    void resetRoute();

    /** Shows the directions as the route (DirectionsScreen hands over its alternatives). */
    void showDirections(Directions directions);

    /** Clears the destination name shown over the map (LocationSelectionWizard). */
    void clearDestination();

    /** Shows the name of the route's destination over the map while a point is picked. */
    void notifyDestination(String name);

    /** Told by the zoom layer when a zoom animation has ended and the tiles are reloaded. */
    void onZoomEnd();

    /** True when the layer of that id is on the map (LayersScreen disables its row). */
    boolean isLayerShown(String layerId);

    /** Puts the layer of these settings on the map (LayersScreen, a layer without a query). */
    void showLayer(LayerSettings settings, boolean flag);

    /** Starts a route whose two ends are set (NavigationController; others are only shown). */
    void startRoute(Directions directions);

    /**
     * The map type the layers menu's rows 1012 and 1013 show (0 map, 1 satellite, 2 terrain);
     * the avoid option is its satellite row (1009), the mode its traffic row (1010).
     */
    int getTravelMode();

    void setTravelMode(int travelMode);

    boolean isAvoidOption();

    void setAvoidOption(boolean avoid);

    boolean isModeEnabled();

    void setModeEnabled(boolean enabled);

    boolean isUndergroundShown();

    void setUnderground(boolean shown);

    boolean isBusy();

    void stop();

    void refresh();

    void showMessage(String message);

    void showToast(String message);

    void showError(String message);

    void showStatus(String message);

    void hideProgress();

    boolean isTrafficEnabled();

    void setTrafficEnabled(boolean enabled);

    /**
     * Queues a result for the screens to handle.
     */
    void post(ActionResult result);
}
