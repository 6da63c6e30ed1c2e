package app.consent;

import app.directions.StringLookup;
import app.map.MapController;
import app.ui.ActionStack;
import app.ui.WizardController;
import model.ItemCollection;
import net.Request;
import net.RequestQueue;

/**
 * Sends the requests of a post list screen (trip queries, check-ins, new posts) and keeps the
 * selection of the screen's item collection.
 */
public class LocationScreenController {

    private final MapController screen;
    private final WizardController wizard;
    private final ItemCollection items;

    public LocationScreenController(MapController screen, WizardController wizard, ItemCollection items) {
        this.screen = screen;
        this.wizard = wizard;
        this.items = items;
    }

    /**
     * Shows the request's progress on the map and queues it; the screens end the progress when
     * the answer arrives (hideProgress, endUpdate).
     */
    public void postMessage(Request request) {
        screen.postResult(StringLookup.lookup(550), request, ActionStack.EMPTY, 0L);
        RequestQueue.getInstance().enqueue(request);
    }

    /**
     * Message 400: selects the record at the index.
     */
    public void postMessage(int index, Object data) {
        handleSelection(index, data);
    }

    public void handleSelection(int index, Object data) {
        items.selectIndex(index);
    }

    /**
     * Selects the record with the id, whose details the list screen then shows, and redraws.
     */
    public void showDetails(String id) {
        items.selectById(id);
        wizard.refresh();
    }

    /**
     * Selects the record with the id and has the map take up its current screen again, which
     * shows the selected record's activity.
     */
    public void showActivity(String id) {
        items.selectById(id);
        wizard.showCurrentItem();
    }

    /**
     * Redraws the screen.
     */
    public void refresh() {
        wizard.refresh();
    }

    /**
     * Asks every location provider for a fresh fix.
     */
    public void refreshLocation() {
        screen.refreshLocationSource();
    }
}
