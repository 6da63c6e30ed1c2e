package app.directions;

import app.ui.ActionHandler;
import app.ui.ActionResult;
import geo.E6Point;
import layers.Overlay;
import net.Request;
import app.core.Settings2;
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

    StoreFinderScreen createStoreFinder(SearchResult result, boolean flag);

    PlacemarkLayer createPlacemarkLayer(Settings2 settings, boolean flag);

    void centerOn(E6Point point);

    /**
     * Same as centerOn(point), with a handler also passed.
     */
    void centerOn(E6Point point, ActionHandler handler);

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

    void reset();

    void removeRoute(Directions directions);

    /** Clears the route shown, as RouteOptionsScreen does when no origin is set. */
    void clearRoute();

    /** Starts a route whose two ends are set (NavigationController; others are only shown). */
    void startRoute(Directions directions);

    /** The travel mode the route options hold: 0 none chosen, 1 driving, 2 walking. */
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
