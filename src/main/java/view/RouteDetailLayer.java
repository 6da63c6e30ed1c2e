/*
 * Shows a single panorama in the detail state (list kind 2) instead of a list. A layer-item
 * panorama gets an ItemList with one entry and a RouteHelper that builds the request for its
 * details; any other panorama is wrapped in a TreeNodeAdapter and has no details request. Drawing,
 * keys, navigation and menu buttons are turned off, and finishing closes the layer and either runs
 * the next queued task or returns to the map.
 */
package view;

import app.directions.ActivitySummary;
import app.directions.ItemList;
import app.directions.ByteStream;
import app.directions.Panorama;
import app.directions.TreeNode;
import app.directions.TreeNodeAdapter;
import net.Request;
import input.KeyEventData;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TrackController;
import app.photo.PhotoLoader;
import app.resolve.BaseResolver;
import app.resolve.NullResolver;
import app.route.RouteHelper;
import app.core.Settings2;
import map.CacheListener;
import map.MapView;

/**
 * Navigation layer for a single item. Whether details are offered is fixed at construction.
 */
public class RouteDetailLayer extends NavigationLayer {
    private final RouteHelper helper;
    private final boolean withDetails;

    /**
     * When panorama.isLayerItem() is true, the panorama is cast to ActivitySummary and becomes the
     * only entry of an ItemList. Otherwise it is wrapped in a TreeNodeAdapter and no RouteHelper
     * exists.
     */
    public RouteDetailLayer(MapController controller, MapView mapView,
                            TrackController trackController, CacheListener cacheListener,
                            PhotoLoader photoLoader, Panorama panorama,
                            boolean withDetails) {
        super(controller, mapView, trackController, photoLoader);
        if (panorama.isLayerItem()) {
            final ActivitySummary summary = (ActivitySummary) panorama;
            final Settings2 settings = new Settings2(summary.getTypeCode());
            helper = new RouteHelper(this, settings);
            ItemList list = new ItemList(settings, cacheListener, mapView);
            list.addItem(summary);
            list.setCount(0);
            itemList = list;
        } else {
            itemList = new TreeNodeAdapter(panorama);
            helper = null;
            setKeepState(false);
        }
        this.withDetails = withDetails;
        // Kind 2 is the list kind that refreshView and rebuildView require, so the single item is
        // handled as an open card.
        itemList.setKind((byte) 2);
    }

    /**
     * Replaces the list with the given stream, without any of the constructor's setup.
     */
    protected void bindItems(ByteStream n) {
        itemList = n;
    }

    public boolean hasDetails() {
        return withDetails;
    }

    /**
     * Details need both the construction flag and the parent's consent.
     */
    public boolean isDetailsEnabled() {
        return withDetails && super.isDetailsEnabled();
    }

    @Override
    public int getItemKind(TreeNode item) {
        // Stays 0 when details are off. Otherwise the result is 1 minus the image height or
        // the item's Y offset; for example, a height of 3 gives -2.
        int position = 0;
        if (withDetails) {
            Panorama panorama = (Panorama) item;
            if (panorama.hasImage()) {
                position = panorama.getImage().getHeight();
            } else {
                position = getItemOffsetY(item);
            }
            position = 1 - position;
        }
        return position;
    }

    public ItemList getItemList() {
        return (ItemList) itemList;
    }

    public void refreshScreen() {
    }

    protected void onDetailsOpen() {
        super.onDetailsOpen();
        setKeepState(false);
    }

    protected BaseResolver createLayout() {
        return new NullResolver(this);
    }

    public int getKind() {
        return 15;
    }

    @Override
    protected Request getNavigationOverlay(Panorama item) {
        // Only layer-item panoramas have a helper, so only they ask for details; for the others
        // showOverlay returns true at once.
        return (helper != null) ? helper.createOverlay(item) : null;
    }

    public int getItemWidth(TreeNode item) {
        return 0;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isClosable() {
        return false;
    }

    protected boolean hasNavButtons() {
        return false;
    }

    protected boolean hasMenuButton() {
        return false;
    }

    protected boolean onKey(KeyEventData h) {
        return false;
    }

    protected void drawItems(MapViewport g) {
    }

    protected void commitAndExit() {
    }

    public void drawSelectionBox(MapViewport g) {
    }

    /**
     * A back step first leaves any sub-mode; only then is the layer closed, and the screen runs
     * its next task when results remain or returns to the map.
     */
    public void finish() {
        if (!handleActiveState()) {
            screen.closeLayer(this);
            if (screen.getResults().hasEntries()) {
                screen.runNextTask();
            } else {
                screen.returnToMap();
            }
        }
    }

    public void start() {
        // Records action 4 for the single item before starting; markAction skips it unless it is
        // of type three.
        markAction(4, (Panorama) itemList.getItem(0));
        super.start();
    }
}
