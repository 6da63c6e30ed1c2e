/*
 * Shared behaviour for list layers whose items are panoramas. It turns key presses and menu
 * requests into screen actions, tracks a sub-mode of the detail view in actionState, and fetches
 * item photos through a PhotoLoader. visit is the central dispatcher: it resolves the current
 * item, handles the request ids it knows, and passes the rest to the superclass. setActionState,
 * saveSelection and getDefaultIndex work together so that the selection index saved in modes 0 and
 * 5 survives a trip into another mode, and handleActiveState steps out of a mode before finish
 * closes the layer. Details that must be fetched are requested in showOverlay, and refreshView
 * later opens the awaited item's card if that item is still current.
 */
package view;

import app.consent.HistoryViewBuilder;
import app.directions.ActionTracker;
import app.directions.ActivityRecord;
import app.directions.ActivitySummary;
import app.directions.ConfigBuilder;
import app.directions.EventBuilder;
import app.directions.ImageAnchor;
import app.directions.NavSettings;
import app.directions.ByteStream;
import app.directions.Panorama;
import app.directions.ServerEntry;
import app.directions.StringLookup;
import app.directions.TextJoiner;
import app.directions.ThrottledMessage;
import app.directions.TreeNode;
import app.directions.Waypoint;
import net.Request;
import net.RequestQueue;
import geo.Geometry;
import geo.E6Point;
import labs.BubbleButtonsLab;
import input.KeyEventData;
import input.Layer;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.MapController;
import app.map.PhotoIconProvider;
import app.map.PhotoRef;
import app.map.TrackController;
import app.map.UIHelper;
import app.map.IconSource;
import app.directions.StatusInfo;
import app.photo.PhotoLoader;
import app.photo.ReadyListener;
import app.resolve.BaseResolver;
import app.resolve.SlotCountResolver;
import app.session.Bookmark;
import app.session.CacheAccess;
import app.session.HistoryEntry;
import app.server.StatsReporter;
import util.StringUtil;
import app.ui.ActionResult;
import app.ui.ActionStack;
import R.Log2;
import graphics.Image;
import graphics.ImageUtils;
import map.GeoMath;
import map.MapView;
import proto.ProtoMessage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for list layers of places whose detail view can switch into sub-modes.
 */
public abstract class NavigationLayer extends BaseListScreen {
    /**
     * Built by createSettings from the same PhotoLoader held in cacheSource, with the loading icon
     * from UIHelper; getLayerSettings exposes it.
     */
    protected PhotoIconProvider layerSettings;
    /** The UI resources the layer's icons are loaded from. */
    private final UIHelper resources = UIHelper.getInstance();
    /**
     * Sub-mode of the detail view, where 0 is the plain detail view. setActionState logs each
     * change, saves the selection and lays the view out again; enterDetailState sets it to 0
     * directly.
     */
    protected int actionState;
    /**
     * When true, the next enterDetailState keeps the current sub-mode and saved indices;
     * enterDetailState clears it each time it passes its innerHeight check.
     */
    protected boolean pendingReset;

    /**
     * Maps an item to its FlagSet of toggled options. Requests 2300 to 2302 flip only entries
     * found here, and getCheckedItems hands out this table for filling.
     */
    private Hashtable checkedItems;
    /**
     * Selection index saved while in mode 0 and returned by getDefaultIndex; -1 means nothing is
     * saved.
     */
    private int normalIndex;
    /**
     * Selection index saved while in mode 5; it is cleared to -1 whenever a selection is saved
     * from mode 0.
     */
    private int altIndex;

    /**
     * Photo source shared with layerSettings and cleared on pause; each fetch in this class except
     * loadRecord's is guarded by isCached.
     */
    protected PhotoLoader cacheSource;

    /**
     * Shared zero-length result of getLayers, so no new array is allocated when no tab key
     * applies.
     */
    private final static Layer[] EMPTY_ITEMS = new Layer[0];

    /**
     * Each listener is built with this layer; mainListener receives the pin-size photo loads
     * started in buildLayerItem.
     */
    protected final ReadyListener mainListener;
    protected final ReadyListener altListener;
    /**
     * Receives the loads started by onStateChanged and loadRecord.
     */
    protected final ReadyListener rollListener;

    /**
     * Created on the first call to getLayerHelper.
     */
    private ActionForwarder layerHelper;
    /**
     * When false, getLayers returns no bindings; subclasses change it through setEnabledFlag.
     */
    protected boolean enabled;
    /** Set when an item changed in place; PageBuilder then rebuilds the cached card once. */
    protected boolean dirty;
    /** The item whose card waits for its details (showOverlay asked for them); refreshView opens it. */
    private Panorama awaitedItem;

    /**
     * Constructor for a layer backed by the given item stream.
     */
    protected NavigationLayer(MapController controller, MapView mapView,
                              TrackController trackController, ByteStream items,
                              PhotoLoader photoLoader) {
        super(controller, mapView, trackController, items);
        this.actionState = 0;
        this.pendingReset = false;
        this.normalIndex = -1;
        this.altIndex = -1;
        this.enabled = true;
        // Both constructors set the same starting state: mode 0, no saved indices, enabled, and an
        // empty checked-items table.
        this.checkedItems = new Hashtable();

        mainListener = new StateOneListener(this);
        altListener = new StateTwoListener(this);
        rollListener = new StateThreeListener(this);

        layerSettings = createSettings(photoLoader);
        cacheSource = photoLoader;
    }

    /**
     * Variant for subclasses that set itemList themselves after this call, as RouteDetailLayer
     * does.
     */
    protected NavigationLayer(MapController controller, MapView mapView,
                              TrackController trackController, PhotoLoader photoLoader) {
        super(controller, mapView, trackController);
        this.actionState = 0;
        this.pendingReset = false;
        this.normalIndex = -1;
        this.altIndex = -1;
        this.enabled = true;
        this.checkedItems = new Hashtable();

        mainListener = new StateOneListener(this);
        altListener = new StateTwoListener(this);
        rollListener = new StateThreeListener(this);

        layerSettings = createSettings(photoLoader);
        cacheSource = photoLoader;
    }

    /**
     * Pairs the loader with the loading icon taken from UIHelper.
     */
    private static PhotoIconProvider createSettings(PhotoLoader photoLoader) {
        return new PhotoIconProvider(photoLoader,
                UIHelper.getInstance().getPpLoadingIcon());
    }

    /**
     * Prefetches the first image of the list's last item at ring size unless it is cached already.
     * Nothing happens when there is no item or no image link. onDataChanged delegates here too.
     */
    protected void onStateChanged() {
        final Panorama item = (Panorama) itemList.getLastItem();
        if (item != null) {
            final ServerEntry ref = item.getFirstImageLink();
            if (ref != null) {
                final PhotoRef segment = segmentFor(ref);
                if (!cacheSource.isCached(segment)) {
                    cacheSource.fetch(segment, rollListener);
                }
            }
        }
    }

    /**
     * Key of an image link at UIHelper.ringSize; onStateChanged uses the same key object for both
     * the cache check and the fetch.
     */
    protected static PhotoRef segmentFor(ServerEntry ref) {
        return new PhotoRef(ref.getName(), UIHelper.ringSize);
    }

    /**
     * Drops the cached photos before the superclass pauses; cacheSource is checked because it may
     * be null here.
     */
    public void onPause() {
        if (cacheSource != null) {
            cacheSource.clear();
        }
        super.onPause();
    }

    /**
     * A card is shown when it is available and its center passes isInside with argument 0;
     * canShowCardAlt differs only in passing 2.
     */
    protected boolean canShowCard(Geometry card) {
        if (card == null) {
            return false;
        }
        if (!isCardAvailable(card)) {
            return false;
        }
        return isInside(card.getCenter(), 0);
    }

    protected boolean canShowCardAlt(Geometry card) {
        if (card == null) {
            return false;
        }
        if (!isCardAvailable(card)) {
            return false;
        }
        return isInside(card.getCenter(), 2);
    }

    /**
     * Fetches the record's device image at HistoryViewBuilder.longLimit through rollListener;
     * nothing is fetched when the record has no device.
     */
    protected void loadRecord(ActivityRecord streetView) {

        if (streetView.hasDevice()) {
            final PhotoRef segment = new PhotoRef(streetView.getDevice().getUrl(), HistoryViewBuilder.longLimit);
            cacheSource.fetch(segment, rollListener);
        }
    }

    /**
     * Key code 12 runs request 3, which opens the details through scrollToPoint; any other key is
     * left unhandled.
     */
    public boolean onKeyPressed(KeyEventData h) {
        if (h.getKeyCode() == 12) {
            return visit(3, -1, null);
        }
        return false;
    }

    /**
     * Request 1700 may carry its own item in o; every other request works on the current item.
     * With no item, the superclass handles the request and a failure is logged with the request,
     * option, layer kind and list state.
     */
    public boolean visit(int requestId, int optionId, Object o) {
        Panorama item = getCurrentItem2();
        if ((requestId == 1700) && (o != null)) {
            item = (Panorama) o;
        }
        if (item == null) {
            final boolean res = super.visit(requestId, optionId, o);
            if (!res) {
                String text = "action:" + requestId +
                        ", actionIndex:" + optionId +
                        ", layerType:" + getKind();
                // itemList may be null here, so the list kind and index are added only when it
                // exists.
                if (itemList != null) {
                    text += ", state:" + itemList.getKind() +
                            ", index:" + itemList.getIndex();
                }
                Log2.logCode((short) 78, text);
            }
            return res;
        }

        switch (requestId) {
            case 1:
                centerOnCurrent(false);
                enterListState();
                return true;

            case 3:
            case 15:
                // Request 3 opens the details visible and 15 opens them not visible; when they
                // cannot open, both fall through to the superclass.
                if (scrollToPoint(item, requestId == 3)) {
                    return true;
                }
                break;

            case 4:
                screen.getMapModel().show((TreeNode) item);
                return true;

            case 6:
                screen.search(item.getNormalizedName(), item.getTitle(), "");
                return true;

            case 14:
                // Request 14 switches to the sub-mode given as the option id.
                setActionState(optionId);
                return true;

            case 201: {
                // This is the same item as item, since o replaces the current item only for
                // request 1700.
                final Panorama current = getCurrentItem2();
                screen.getMapModel().openTab(current.getTabInfo());
                return true;
            }

            // Leaves the sub-mode first, then opens the panorama, reports the item's byte level,
            // records action 2 and fires event 8.
            case 600:
                setActionState(0);
                screen.openPanorama(item.getPanoId(), item.getLatLng());
                reportByteLevel();
                markAction(2, item);
                fireAction(8);
                return true;

            case 602:
                enterListState();
                screen.openListing("100", item.getLabelText());
                return true;

            case 603:
                setActionState(0);
                enterListState();
                startDirections();
                return true;

            case 604:
                setActionState(0);
                logClick(item, 0);
                return true;

            case 607:
                setActionState(0);
                logClick(item, 2);
                return true;

            case 703:
                fireAction(9);
                screen.getNavigationRoot().showItem(item.getTitle(), item.getLabelText(), item.getName());
                return true;

            case 704:
                screen.showDetails(item);
                return true;

            case 705:
                if (item.hasExtraData()) {
                    try {
                        screen.getNavigationRoot().openUrl(item.getExtraName());
                    } catch (IOException exc) {
                        // A failed open is only logged, and the request still counts as handled.
                        Log2.logError("YouTube", exc);
                    }
                } else {
                    // Items without extra data instead add a channel queried by their primary name
                    // with offset 3.
                    Log2.logCode((short) 2, "kml");
                    screen.addChannel(new ConfigBuilder()
                            .setQuery(item.getPrimaryName())
                            .setOffset(3)
                            .build());
                }
                return true;

            case 706: {
                String url = "gmm:";
                // Drops the first five characters, the length of "http:", from the maps URL and
                // puts "gmm:" in front; for example a 20-character URL keeps its last 15
                // characters. The reviews path is appended after.
                url += NavSettings.getInstance().getMapsUrl().substring("http:".length());
                url += PlaceCardFactory.reviewsPath(item);
                screen.openUrl(url);
                return true;
            }

            case 707: {
                // An empty caption logs a warning and opens nothing, yet the request still counts
                // as handled.
                final String finalUrl = item.getCaption();
                if (StringUtil.isEmpty(finalUrl)) {
                    Log2.logWarning("Make a reservation", new RuntimeException("missing url"));
                } else {
                    fireAction(12);
                    screen.openUrl(finalUrl);
                }
                return true;
            }

            case 1400: {
                // star this place
                final Bookmark p = new Bookmark();
                // The string in field 144 of the item's proto is the bookmark key: it becomes the
                // title, the stored setting, and the key of the history entry removed below.
                final ProtoMessage data = item.getProtoRef();
                final CacheAccess session = screen.getNetworkState().getCache();
                final String ref = data.getString(144);
                p.setTitle(ref);
                p.setUrl(item.getTitle());
                final ProtoMessage extras = item.getExtras();
                // Without extras nothing is saved, though the request is reported as handled.
                if (extras == null) {
                    return true;
                }
                p.setExtras(extras);
                p.setFlagged(true);
                // The flagged bookmark is saved and a history entry is added from the proto before
                // the entry keyed by ref is removed.
                session.saveBookmark(p);
                session.addHistoryEntry(HistoryEntry.fromData(data));
                // The map panel collapses only when nothing is selected on it.
                if (screen.getMapPanel().getSelection() == null) {
                    screen.getMapPanel().setExpanded(false);
                }
                screen.getNetworkState().putSetting("c", ref);
                session.removeHistoryEntry(ref);
                // refreshView marks the card dirty so the new star state is drawn.
                refreshView();
                screen.getMapPanel().showBookmark(p.getTitle());
                return true;
            }

            case 1401: {
                // unstar this place
                final ProtoMessage data = item.getProtoRef();
                final CacheAccess session = screen.getNetworkState().getCache();
                final String ref = data.getString(144);
                // Unstarring a place with no saved bookmark does nothing but still reports the
                // request handled; an existing bookmark is kept with its flag cleared rather than
                // removed.
                final Bookmark p = session.findBookmark(ref);
                if (p == null) {
                    return true;
                }
                p.setFlagged(false);
                session.saveBookmark(p);
                screen.getNetworkState().putSetting("d", ref);
                refreshView();
                return true;
            }

            case 1500: {
                // The shared text joins the position text and the photographer.
                final String text = TextJoiner.joinTwo(item.getLatLngText(), item.getPhotographer());
                screen.share(item.getLatLng(), text, item.getPhotoIdText());
                // The share is logged with action "s" and the request id.
                final String details = Log2.join(new String[]{"a=s", "i=" + requestId});
                Log2.logEvent((short) 16, getLabel(), details);
                return true;
            }

            case 1700:
                screen.getMapModel().showStreetView(item, this.screen, false);
                return true;

            case 1900:
                // Logs the current sub-mode as the source and 8 as the target before opening the
                // coupons URL for the item's timestamp.
                Log2.logEvent((short) 84, "p", Log2.join(new String[]{"f=" + actionState, "t=8"}));
                showUrl(NavSettings.getCouponsUrl(item.getTimestamp()));
                return true;

            case 2100:
                screen.getMapModel().zoomTo(this.screen, item);
                return true;

            case 2300: {
                // Requests 2300, 2301 and 2302 toggle the visible, selected and enabled flags of
                // the item's FlagSet, log the new value under section a, f or g, and rebuild the
                // card; an item without a FlagSet is ignored but the request is still handled.
                final FlagSet checked = (FlagSet) checkedItems.get(item);
                if (checked != null) {
                    final boolean b = !checked.isVisible(optionId);
                    checked.setVisible(optionId, b);
                    logAction(b, "a", optionId);
                    rebuildView();
                }
                return true;
            }

            case 2301: {
                final FlagSet checked = (FlagSet) checkedItems.get(item);
                if (checked != null) {
                    final boolean b = !checked.isSelected(optionId);
                    checked.setSelected(optionId, b);
                    logAction(b, "f", optionId);
                    rebuildView();
                }
                return true;
            }

            case 2302: {
                final FlagSet checked = (FlagSet) checkedItems.get(item);
                if (checked != null) {
                    final boolean b = !checked.isEnabled();
                    checked.setEnabled(b);
                    logAction(b, "g", optionId);
                    rebuildView();
                }
                return true;
            }

            default:
                break;
        }
        // Requests not handled above, unknown ids included, go to the superclass.
        return super.visit(requestId, optionId, o);
    }

    /**
     * The saved details view is shown again only in mode 0, but it is dropped in every case, so it
     * is never pushed twice.
     */
    protected void releaseSavedDetails() {
        if (savedDetailsView != null) {
            if (actionState == 0) {
                pushView(savedDetailsView);
            }
            savedDetailsView = null;
        }
    }

    /**
     * A list of kind 0 that has a last item is switched to kind 1 before the superclass starts.
     */
    public void start() {
        if (itemList.getKind() == 0) {
            if (itemList.getLastItem() != null) {
                itemList.setKind((byte) 1);
            }
        }
        super.start();
    }

    /**
     * Does nothing when innerHeight is false. Otherwise the mode and saved indices are reset
     * unless pendingReset asked to keep them, and the flag is cleared so it covers one entry only.
     * After the superclass runs, action 4 is recorded and event 6 fires, plus 13 for an item with
     * a caption and 19 for one with auxiliaries.
     */
    protected void enterDetailState() {
        if (innerHeight()) {
            if (!pendingReset) {
                this.actionState = 0;
                resetIndices();
            }
            pendingReset = false;
            super.enterDetailState();

            final Panorama panorama = getCurrentItem2();
            markAction(4, panorama);
            fireAction(6);
            if (panorama != null) {
                if (panorama.hasCaption()) {
                    fireAction(13);
                }
                if (panorama.hasAuxiliaries()) {
                    fireAction(19);
                }
            }
        }
    }

    /**
     * Hook that lets subclasses block enterDetailState; here the detail state is always allowed.
     */
    protected boolean innerHeight() {
        return true;
    }

    /**
     * When false, rebuildView reloads the card from detailsDialog before repainting.
     */
    protected boolean isVisibleSafe() {
        return false;
    }

    /**
     * Re-resolves the highlight popup of state 1, so that an image which has just loaded is shown.
     */
    public void refreshContent() {
        if (isHighlightActive()) {
            clearHighlight();
            activateHighlight();
        }
    }

    public void refreshView() {
        // The item's card changed (starred, details came): its next build rebuilds it.
        dirty = true;
        final Panorama item = awaitedItem;
        if (item != null) {
            // Its details came (LayerEventHandler, on the request queue's thread): its card opens
            // on the main thread while the item is still the one shown.
            awaitedItem = null;
            // By the time the task runs the selection may have moved; the identity check against
            // getCurrentItem2 then skips the card.
            screen.getTaskRunner().post(new Runnable() {
                public void run() {
                    if (item == getCurrentItem2()) {
                        enterDetailState();
                    }
                }
            });
        }
        // Repaints a shown card only in list kind 2 and mode 0; unlike rebuildView it does not
        // reload the card from detailsDialog.
        if ((currentView != null)
                && (itemList.getKind() == 2)
                && (actionState == 0)) {
            this.setMenuOpen(true);
            this.currentView.repaint();
        }
    }

    /** Recreates the card shown (as after a checked option changed), e.g. once the item is dirty. */
    public void rebuild() {
        rebuildView();
    }

    /**
     * Uses the same guard as refreshView, then reloads the card through detailsDialog.loadRoute
     * unless isVisibleSafe returns true, and repaints it.
     */
    private void rebuildView() {
        if ((currentView != null)
                && (itemList.getKind() == 2)
                && (actionState == 0)) {
            this.setMenuOpen(true);
            if (!this.isVisibleSafe()) {
                this.currentView = detailsDialog.loadRoute();
            }
            this.currentView.repaint();
        }
    }

    /**
     * Details never open for list kinds 0 and 3, nor for kind 1 under the legacy UI with the
     * bubble-buttons lab off. In every other case the current item needs a non-empty name.
     */
    private boolean canOpenDetails() {
        if ((itemList.getKind() == 3)
                || (itemList.getKind() == 0)) {
            return false;
        }
        if (!BubbleButtonsLab.instance.isEnabled()
                && (itemList.getKind() == 1)
                && NavSettings.getInstance().usesLegacyUi()) {
            return false;
        }
        return !getCurrentItem2().getName().equals("");
    }

    /**
     * Pushes result 6 on the screen's result stack, records action 1 and fires event 7, then
     * starts directions to a waypoint chosen by isFavorite and isCoordinates.
     */
    private void startDirections() {
        final Panorama v = this.getCurrentItem2();
        screen.getResults().push(new ActionResult(6));
        markAction(1, v);
        fireAction(7);

        final Waypoint mp = waypointFor(v, isFavorite(), isCoordinates());
        // The current viewport's center, size and zoom level go with the directions request.
        final ProtoMessage dump = GeoMath.toViewState(this.pointMapper.getCenter(),
                this.pointMapper.getWidth(), this.pointMapper.getHeight(),
                this.pointMapper.getZoom().getLevel());
        screen.startDirections(null, mp, dump);
    }

    /**
     * Reports the current item's byte level to the statistics reporter.
     */
    private void reportByteLevel() {
        StatsReporter.reportSize(((Panorama) this.getCurrentItem()).getByteLevel());
    }

    /**
     * Whether the detail view is shown with a sub-mode other than 0.
     */
    private boolean isSubModeActive() {
        return (currentView != null)
                && (itemList.getKind() == 2)
                && (actionState != 0);
    }

    /**
     * Favorite takes precedence over coordinates; with both false the waypoint is built from the
     * item itself.
     */
    static Waypoint waypointFor(Panorama item, boolean favorite, boolean coordinates) {
        return favorite ? Waypoint.fromFavorite(item)
                : coordinates ? Waypoint.fromCoordinates(item) : Waypoint.from(item);
    }

    /**
     * Steps back from the active sub-mode; returns false when none is active.
     */
    protected boolean handleActiveState() {
        if (isSubModeActive()) {
            switch (actionState) {
                // Modes 5 and 7 first release the extra button, then fall into the default branch
                // and return to mode 0.
                case 5:
                case 7:
                    releaseExtraButton();
                    // falls through
                default:
                    setActionState(0);
                    break;
                // Mode 6 steps back one level to 5, so two back steps from 6 reach 0: 6 to 5, then
                // 5 to 0 with the extra button released.
                case 6:
                    setActionState(5);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * False unless the settings are online-only; in that case true when the item has a tag level
     * or at least one tag.
     */
    public static boolean hasTags(Panorama item) {
        if (!NavSettings.isOnlineOnly()) {
            return false;
        } else {
            return item.hasTagLevel() || (item.getTagCount() > 0);
        }
    }

    /**
     * All three must hold: the setting allows it, the item has a timestamp (-1 means none), and it
     * has auxiliaries.
     */
    public static boolean isTimed(Panorama panorama) {
        return NavSettings.getInstance().isAllowed()
                && (panorama.getTimestamp() != -1L)
                && panorama.hasAuxiliaries();
    }

    public int getActionState() {
        return actionState;
    }

    /**
     * A no-op when the mode does not change. Otherwise the move is logged and the old mode's
     * selection saved before the switch. Moving to 0 resets the view unless coming from 5; every
     * other move lays out the buttons, so 5 to 0 calls layoutButtons while 6 to 0 calls reset.
     * updateState runs while the saved indices still hold, and they are cleared only afterwards
     * when the new mode is 0.
     */
    protected void setActionState(int state) {
        if (actionState != state) {
            Log2.logEvent((short) 84, "p", Log2.join(new String[]{
                    "f=" + actionState, "t=" + state
            }));
            saveSelection();
            final int oldState = actionState;
            this.actionState = state;
            if ((actionState == 0)
                    && (oldState != 5)) {
                if (currentView != null) {
                    currentView.reset();
                }
            } else {
                layoutButtons();
            }
            this.setKeepState(true);
            this.updateState();
            if (actionState == 0) {
                resetIndices();
            }
        }
    }

    /**
     * Only items of type three reach the tracker; null and other items are skipped.
     */
    protected final void markAction(int action, Panorama item) {
        if ((item != null) && item.isTypeThree()) {
            ActionTracker.record(item.getEntryId(), action);
        }
    }

    /**
     * For retryable actions the tag comes from the first source that applies: the entry id for a
     * type-three item (which also enables the request), the summary id for a layer item, the
     * reference, or else the timestamp as text when it is not -1. Action 10 also carries the
     * item's name.
     */
    public void fillEvent(EventBuilder request, TreeNode node, int action) {
        super.fillEvent(request, node, action);
        final Panorama item = (Panorama) node;
        if (item != null) {
            if (ThrottledMessage.isRetryable(action)) {
                if (item.isTypeThree()) {
                    request.setEnabled(true);
                    request.setTag(item.getEntryId());
                } else if (item.isLayerItem()) {
                    request.setTag(((ActivitySummary) item).getSummaryId());
                } else if (item.hasReference()) {
                    request.setTag(item.getReference());
                } else {
                    final long timestamp = item.getTimestamp();
                    if (timestamp != -1L) {
                        request.setTag(Long.toString(timestamp));
                    }
                }
            }
            if (action == 10) {
                request.setText(item.getName());
            }
        }
    }

    /**
     * Logs "f" for layer kind 3 and "s" otherwise, records action 1 and fires event 14, then opens
     * a waypoint built from the item's position and texts at the given index, which visit passes
     * as 0 or 2.
     */
    private void logClick(Panorama item, int index) {
        Log2.logEvent((short) 69, "n", (getKind() == 3) ? "f" : "s");
        markAction(1, item);
        fireAction(14);
        final Waypoint mep = Waypoint.ofResolved(item.getLatLngText(),
                item.getLatLng(), item.getSubtitle(), item.getTitle(),
                null);
        screen.openWaypoint(mep, index, null);
    }

    /**
     * Logs "e" when the flag was turned on and "c" when it was turned off, together with the
     * section and option index.
     */
    private void logAction(boolean isActive, String section,
                           int actionIndex) {
        String err = Log2.join(new String[]{"t=" + section, "i=" + actionIndex});
        Log2.logEvent((short) 84, isActive ? "e" : "c", err);
    }

    /**
     * Returns false with no side effects when details cannot open. Otherwise it records action 5,
     * fires event 10, logs the list index with the last item's timestamp, and asks the navigation
     * root to add the item under its name key.
     */
    private boolean scrollToPoint(Panorama item, boolean isDetailsVisible) {
        if (canOpenDetails()) {
            markAction(5, item);
            fireAction(10);

            long timestamp = -1L;
            TreeNode first = itemList.getLastItem();
            // Only a category 0 item is cast to Panorama for its timestamp; for any other the
            // logged timestamp stays empty.
            if (first.getCategory() == 0) {
                timestamp = ((Panorama) first).getTimestamp();
            }
            final String s0 = String.valueOf(itemList.getIndex());
            final String s1 = ((timestamp != -1L) ? ("" + timestamp) : "");

            Log2.logEvent((short) 1, s0, s1);

            screen.getNavigationRoot().addItem(StringUtil.toKey(item.getName()),
                    new FeatureEventLogger(this, item),
                    isDetailsVisible);

            return true;
        }
        return false;
    }

    protected boolean allowsSelection(Panorama item) {
        return false;
    }

    /**
     * True only when the item has a proto, extras and field 144; isStarred checks this before it
     * reads field 144.
     */
    protected static boolean hasLinkedProto(Panorama panorama) {
        return panorama.hasProto()
                && (panorama.getExtras() != null)
                && panorama.getProtoRef().has(144);
    }

    public static boolean isEnabledFor(Panorama panorama) {
        return false;
    }

    /** Whether the place page offers to share the place: a place with a position. */
    public static boolean markCounter(Panorama panorama) {
        return panorama.getLatLng() != null;
    }

    /** Whether the place has an address; its title is then marked. */
    public static boolean hasAddress(Panorama panorama) {
        return !StringUtil.isEmpty(panorama.getAddress());
    }

    /** The text shown for the place's status. */
    public static String describe(StatusInfo status) {
        return status.getText();
    }

    /** Whether the rows of this layer's place pages act when chosen. */
    protected boolean isClickable() {
        return true;
    }

    /** The icons the place pages draw status marks with: the action icons. */
    public IconSource getIcons() {
        return new IconSource(UIHelper.getInstance().getActionIcons());
    }

    protected boolean isSelectable(Panorama panorama) {
        return false;
    }

    protected boolean isAcceptable(Panorama panorama) {
        return false;
    }

    /** Whether the item's card carries the selection card (PageBuilder); StoreFinderScreen overrides it. */
    protected boolean canHandleKey(Panorama panorama) {
        return false;
    }

    /**
     * Type-three items never need it. Otherwise any link counts, and when extraButtonX is true so
     * does a non-empty position text, photographer or name.
     */
    protected boolean needsRefresh(Panorama item) {
        if (item.isTypeThree()) {
            return false;
        }

        boolean res = item.hasAnyLinks();
        if (extraButtonX()) {
            res = res
                    || !StringUtil.isEmpty(item.getLatLngText())
                    || !StringUtil.isEmpty(item.getPhotographer())
                    || !StringUtil.isEmpty(item.getName());
        }
        return res;
    }

    /**
     * Starred means a bookmark saved under the field-144 key exists and is flagged; unstarring
     * keeps the bookmark but clears its flag, so both checks are needed.
     */
    protected boolean isStarred(Panorama item) {
        if (!hasLinkedProto(item)) {
            return false;
        }
        final String ref = item.getProtoRef().getString(144);
        final Bookmark p = screen.getNetworkState().getCache().findBookmark(ref);
        return (p != null) && p.isFlagged();
    }

    protected boolean showOverlay(Panorama item) {
        final Request event = getNavigationOverlay(item);
        // An item whose details aren't loaded has them asked for (its card opens when they come:
        // refreshView); the current view is dropped and false is returned. Otherwise any open
        // event is closed.
        if (event != null) {
            screen.postResult(StringLookup.lookup(550), event, ActionStack.DEFAULT, 0L);
            RequestQueue.getInstance().enqueue(event);
            awaitedItem = item;
            // With currentView null, refreshView and rebuildView skip their repaint until a new
            // card exists.
            currentView = null;
            return false;
        }
        screen.hideProgress();
        return true;
    }

    /**
     * False for a null point; otherwise the navigator's answer to moving to the point with
     * arguments 2 and false.
     */
    protected boolean resolveLocation(E6Point point) {
        return (point != null) && screen.getNavigator().moveTo(2, point, false);
    }

    /**
     * Hook for subclasses with an extra button; handleActiveState calls it when leaving modes 5
     * and 7.
     */
    protected void releaseExtraButton() {
    }

    /**
     * When true, needsRefresh also counts the item's text fields.
     */
    protected boolean extraButtonX() {
        return false;
    }

    /**
     * Whether the item's owner and flag lines go on its card and menu header (PageBuilder,
     * OptionsMenuBuilder). A layer is expandable unless it says otherwise, as StoreFinderScreen
     * does for a result of kind 9.
     */
    public boolean isExpandable() {
        return true;
    }

    protected boolean extraButtonY() {
        return true;
    }

    protected boolean placeNavButtons() {
        return true;
    }

    protected boolean isFavorite() {
        return false;
    }

    protected boolean isCoordinates() {
        return false;
    }

    /**
     * Returns null when the summary has no items. Otherwise the first item is used as the photo id
     * at pin size, its photo is fetched through mainListener when not cached, and the holder is
     * built from that key.
     */
    protected ItemHolder buildLayerItem(ActivitySummary item, PhotoIconProvider settings) {
        final Vector items = item.getItems();
        if ((items == null) || (items.size() == 0)) {
            return null;
        }
        final String uid = (String) items.elementAt(0);
        final PhotoRef ref =
                new PhotoRef(uid, UIHelper.pinSize);
        if (!cacheSource.isCached(ref)) {
            cacheSource.fetch(ref, mainListener);
        }
        return ItemHolder.ofSource(ref, settings);
    }

    /**
     * A card needs to exist and at least one feature must be enabled in the settings.
     */
    protected boolean isCardAvailable(Geometry card) {
        return (card != null) && NavSettings.hasAnyFeature();
    }

    /**
     * A back step inside a sub-mode only leaves that mode; the layer finishes only when no
     * sub-mode is active.
     */
    public void finish() {
        if (!handleActiveState()) {
            super.finish();
        }
    }

    private void resetIndices() {
        normalIndex = -1;
        altIndex = -1;
    }

    /**
     * In mode 0 the selection goes to normalIndex and altIndex is cleared; in mode 5 it goes to
     * altIndex; other modes save nothing, and nothing is saved without a view.
     */
    private void saveSelection() {
        if (currentView != null) {
            switch (actionState) {
                case 0:
                    normalIndex = currentView.getSelection();
                    altIndex = -1;
                    break;
                case 5:
                    altIndex = currentView.getSelection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives back the index saved for modes 0 and 5, which is -1 when none is saved, and the
     * superclass default for other modes.
     */
    protected int getDefaultIndex() {
        switch (actionState) {
            case 0:
                return normalIndex;
            case 5:
                return altIndex;
            default:
                return super.getDefaultIndex();
        }
    }

    /**
     * Offers the tab key only when the layer is enabled and the current item has tab info that is
     * available; otherwise the shared empty array.
     */
    public Layer[] getLayers() {
        if ((itemList != null) && enabled) {
            final Panorama panorama = getCurrentItem2();
            if ((panorama != null)
                    && (panorama.getTabInfo() != null)
                    && panorama.getTabInfo().isAvailable()) {
                return new Layer[]{KeyBindings.tabKey};
            }
        }
        return EMPTY_ITEMS;
    }

    protected Image buildIcon(Panorama panorama, boolean forDisplay) {
        // Items without a position always get the default icon; a position with no image
        // yields null.
        if (panorama.getLatLng() == null) {
            return resources.getDefaultIcon();
        }

        ImageAnchor src = panorama.getImage();
        if (src == null) {
            return null;
        } else if (!forDisplay) {
            return src.getImage();
        } else {
            try {
                // For display the image is drawn centered on a copy of the frame icon; for
                // example, on a 20-pixel frame a 16-pixel image sits at offset 2 in each
                // direction, (20 - 16) / 2.
                Image tile = ImageUtils.copy(R.AppContext.getPlatform().getImageFactory().loadImage(resources.getIconKey("ads_frame_20x20")));
                tile.getCanvas().drawImage(src.getImage(),
                        (tile.getWidth() - src.getWidth()) / 2,
                        (tile.getHeight() - src.getHeight()) / 2);
                return tile;
            } catch (IOException exc) {
                Log2.logError("BPL", exc);
                return src.getImage();
            }
        }
    }

    /**
     * Returns the table itself, so entries added by callers are the ones requests 2300 to 2302
     * toggle.
     */
    public Hashtable getCheckedItems() {
        return checkedItems;
    }

    public boolean isBoundKeyCount() {
        return false;
    }

    /**
     * An item has the action when it carries a panorama id.
     */
    protected boolean hasAction(Panorama panorama) {
        return panorama.getPanoId() != null;
    }

    protected PhotoIconProvider getLayerSettings() {
        return layerSettings;
    }

    /**
     * Hook giving a request for the item's details, or null when none is needed; showOverlay sends
     * any non-null one, and RouteDetailLayer overrides it.
     */
    protected Request getNavigationOverlay(Panorama item) {
        return null;
    }

    /**
     * Slot-count layout by default; RouteDetailLayer uses a NullResolver.
     */
    protected BaseResolver createLayout() {
        return new SlotCountResolver(this);
    }

    /**
     * Lazily creates the forwarder for this layer.
     */
    public ActionForwarder getLayerHelper() {
        if (layerHelper == null) {
            layerHelper = new ActionForwarder(this);
        }
        return layerHelper;
    }

    /**
     * Data changes trigger the same photo prefetch as state changes.
     */
    protected void onDataChanged() {
        onStateChanged();
    }

    public Panorama getCurrentItem2() {
        return (Panorama) this.getCurrentItem();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
