package app.directions;

import app.ui.ActionHandler;
import app.ui.ActionResult;
import geo.E6Point;
import server.LocationProviderSet;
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

    void recalculate();

    boolean hasDetails();

    boolean isReady();

    StoreFinderScreen createStoreFinder(SearchResult result, boolean flag);

    PlacemarkLayer createPlacemarkLayer(Settings2 settings, boolean flag);

    void centerOn(E6Point point);

    /**
     * Same as centerOn(point), with a handler also passed.
     */
    void centerOn(E6Point point, ActionHandler handler);

    void addChannel(ChannelDescriptor channel);

    void setRoute(RouteSession route);

    /**
     * Shows a progress message with the request it waits on, the result and a long value.
     */
    void postResult(String name, Request completion, ActionResult result, long value);

    void setLocationProviders(LocationProviderSet providers);

    void setVisible(boolean visible);

    void releaseNavButtons();

    void showRoute(Directions directions);

    void updateRoute(Directions directions);

    /**
     * Asks whether the given step is currently shown.
     */
    boolean isStepVisible(int step);

    EditorView createEditor(Directions directions);

    void setLocked(boolean locked);

    void setPaused(boolean paused);

    boolean hasName(String name);

    void highlight(Directions directions);

    void showTitle(String title);

    void clearCache();

    void logEvent(String event);

    void reset();

    void removeRoute(Directions directions);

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
