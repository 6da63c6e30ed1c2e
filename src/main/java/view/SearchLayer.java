/*
 * A placemark layer of kind 14 that shows activity records near the map center and lets the user
 * act on them. Trip queries posted to screenSink come back through onResults. onResults loads
 * names and segments into the caches, stores the records in altCollection and rebuilds the primary
 * or secondary item. While the screen is active (task queue state 3, item list kind 3, or a
 * requested reload), the selection comes from altCollection. Otherwise it comes from the current
 * Panorama's field 145, decoded into mainCollection. visit dispatches action codes for launch,
 * details, activity, reload, re-query, check-in and the destination name.
 */
package view;

import app.consent.AbstractConsentTask;
import app.consent.BuzzTermsManager;
import app.consent.ConsentLogger;
import app.consent.HistoryViewBuilder;
import app.consent.LocationScreenController;
import app.directions.ActivityDecoder;
import app.directions.ActivityRecord;
import app.directions.ActivitySummary;
import app.directions.CheckInPacket;
import app.directions.AccountSession;
import app.directions.ContentInfo;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.ResultsCallback;
import app.directions.ResultListener;
import app.directions.TimestampedKey;
import app.directions.TripQuery;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.MapController;
import app.map.PhotoIconProvider;
import app.map.TrackController;
import app.map.UIHelper;
import app.photo.PhotoCache;
import app.photo.PhotoKey;
import app.photo.PhotoLoader;
import app.photo.ReadyListener;
import friends.FriendAvatarLoader;
import friends.FriendKey;
import friends.SuggestedFriendsState;
import input.KeyEventData;
import input.Layer;
import map.CacheListener;
import map.MapView;
import model.ColumnItem;
import model.Component;
import model.ContainerItem;
import model.ItemAction;
import model.ItemCollection;
import session.SessionController;
import app.core.Settings2;
import util.StringUtil;

import java.util.Vector;

public class SearchLayer extends PlacemarkLayer implements ResultListener, ResultsCallback {

    private static final Layer DEFAULT_LAYERS[] = {
            KeyBindings.previewKey,
    };

    /**
     * Set by action 400 and read by isScreenActive. start and a non-committing onUpdate clear it.
     */
    private boolean reloadRequested;
    /**
     * Id of the last record loaded by loadSelection; findIndexByName matches each summary's
     * getItemId against it.
     */
    private String selectedName;
    /**
     * Built in onPrepareList from altCollection. onResults replaces its children while item list
     * kind is 3.
     */
    private ColumnItem primaryItem;
    /**
     * Filled from the current Panorama by fillCollection when the screen is not active.
     */
    private final ItemCollection mainCollection;
    /**
     * Filled by onResults. It also backs screenSink, action 1's key lookup and getScrollOffset.
     */
    private final ItemCollection altCollection;
    private final PhotoCache cache;
    private final FriendAvatarLoader avatarLoader;
    /**
     * Set only when onUpdate commits and exits. getScrollOffset consumes it once.
     */
    private boolean startPending = false;
    private final PhotoIconProvider photoIconProvider;
    private final HistoryViewBuilder viewBuilder;
    /**
     * Built by loadSelection. onResults replaces its children when item list kind is not 3.
     */
    private ColumnItem secondaryItem;
    /**
     * Starts at 0. start raises it to at least 0.1 and adjustZoomDown caps it at 0.9.
     */
    private double zoomFactor;


    public SearchLayer(final MapController mapController, final MapView mapView, final TrackController trackController, Settings2 settings2,
                       final CacheListener cacheListener, final PhotoCache photoCache, final PhotoLoader photoLoader) {

        super(mapController, mapView, trackController, settings2, cacheListener, photoLoader, photoCache);

        // Only this constructor resets a session that is not authenticated; the one without
        // settings skips the check.
        if( !AccountSession.getInstance().isAuthenticated() )
            AccountSession.getInstance().resetSession();

        mainCollection = new ItemCollection();
        altCollection = new ItemCollection();
        cache = photoCache;
        avatarLoader = new FriendAvatarLoader(photoCache, null, UIHelper.sizeClass);
        photoIconProvider = new PhotoIconProvider(photoLoader);
        routeSelection = new SuggestedFriendsState();
        viewBuilder = new HistoryViewBuilder(null, photoCache, photoLoader, routeSelection, mapController.getDisplayState());
        // screenSink works on altCollection, which onResults fills.
        screenSink = new LocationScreenController(mapController, mapController.getMapModel(), altCollection);
    }

    /**
     * Same setup as the settings constructor, but without settings and without the session check.
     */
    public SearchLayer(final MapController mapController, final MapView mapView, final TrackController trackController, final CacheListener cacheListener,
                       final PhotoCache photoCache, final PhotoLoader photoLoader) {

        super(mapController, mapView, trackController, cacheListener, photoLoader, photoCache);
        mainCollection = new ItemCollection();
        altCollection = new ItemCollection();
        cache = photoCache;
        avatarLoader = new FriendAvatarLoader(photoCache, null, UIHelper.sizeClass);
        photoIconProvider = new PhotoIconProvider(photoLoader);
        routeSelection = new SuggestedFriendsState();
        viewBuilder = new HistoryViewBuilder(null, photoCache, photoLoader, routeSelection, mapController.getDisplayState());
        screenSink = new LocationScreenController(mapController, mapController.getMapModel(), altCollection);
    }

    @Override
    public int getKind() {
        return 14;
    }

    @Override
    public boolean isKeepState() {
        return true;
    }

    @Override
    protected void commitAndExit() {
        super.commitAndExit();
        // Item list kind 3 is the state that isScreenActive, onKey and onResults test for.
        itemList.setKind((byte) 3);
        updateState();
    }

    /**
     * Loads a friend's photo only when the cache lacks it. The request vector holds a PhotoKey for
     * the friend's key, then the id that AbstractConsentTask.readGaiaId reads from the controller,
     * and goes to cache.load with readyListener.
     */
    public static void ensureLayer(final FriendKey friendKey, final PhotoCache cache, final ReadyListener readyListener, final SessionController controller) {
        if (!cache.hasImage(friendKey)) {
            final Vector vector = new Vector(2);
            vector.addElement(new PhotoKey(null, friendKey.getKey()));
            vector.addElement(new Long(AbstractConsentTask.readGaiaId(controller)));
            cache.load(vector, readyListener);
        }
    }

    @Override
    protected void onBeforeClose() {
        // Requests the photo of the current item's owner; getSource needs the current item to be
        // an ActivitySummary.
        ensureLayer(getSource(), cache, mainListener, screen.getDisplayState());
    }

    @Override
    protected boolean shouldRefresh() {
        // Refresh applies only in simple mode with auto update on; start then brings the layer to
        // the top.
        return R.AppContext.getInstance().isSimpleMode() && NavSettings.getInstance().isAutoUpdate();
    }

    @Override
    public Layer[] getLayers() {
        return null;
    }

    @Override
    protected void onPrepareList() {
        // Logs a terms view and builds the primary item from altCollection. It then queries trips
        // with the map center as both points; the answer arrives in onResults.
        ConsentLogger.logTermsView();
        primaryItem = (ColumnItem) viewBuilder.buildDialog(true, altCollection, null, null, destinationName, statusView);
        screenSink.postMessage(new TripQuery(pointMapper.getCenter(), pointMapper.getCenter(), this));
    }

    @Override
    protected boolean hasMenuButton() {
        return true;
    }

    public ContainerItem getSecondaryItem() {
        return secondaryItem;
    }

    public ContainerItem getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the busy state that canCommit sets.
        screen.setBusy(false);
    }

    @Override
    public boolean canCommit() {
        // Marks the screen busy before the parent's check; the mark stays until onPause.
        screen.setBusy(true);
        return super.canCommit();
    }

    @Override
    public void onUpdate() {
        // Runs only when startIfNeeded returns false. Status 3 commits and exits, and startPending
        // lets getScrollOffset restore the selection afterwards.
        if (!startIfNeeded()) {
            if (screen.getTaskQueue().getStatus().getCode() == 3) {
                startPending = true;
                commitAndExit();
            } else {
                reloadRequested = false;
                enterListState();
            }
        }
    }

    @Override
    public void onResults(Vector vector, Vector vector2, boolean flag) {
        // The update ends in every case. With flag false nothing else happens, and the collections
        // keep their previous data.
        screen.endUpdate();
        if (!flag) return;
        // Both caches are fed with rollListener before altCollection takes the new data.
        cache.load(ActivityDecoder.extractNames(vector2), rollListener);
        cacheSource.fetchAll(ActivityDecoder.toSegmentRefs(vector, HistoryViewBuilder.KEY_FILTER), rollListener);
        altCollection.setData(vector, vector2);
        // Caches and altCollection are loaded first. The items are rebuilt only when both
        // currentView and primaryItem exist.
        if (currentView == null) return;
        if (primaryItem == null) return;
        // Kind 3 rebuilds the dialog into primaryItem. Otherwise only an existing secondaryItem
        // gets a rebuilt screen, and with neither present only the refresh runs.
        if (itemList.getKind() == 3) {
            final ContainerItem screen = viewBuilder.buildDialog(true, altCollection, null, null, destinationName, statusView);
            primaryItem.setChildren(screen.children);
        } else if (secondaryItem != null) {
            final ContainerItem screen = viewBuilder.buildScreen(true, altCollection, destinationName, statusView);
            secondaryItem.setChildren(screen.children);
        }
        currentView.refresh();
    }

    @Override
    public void onResult(boolean flag, ContentInfo content, String s) {
        // The route selection is reset on every result, whether it failed or not.
        routeSelection.reset();
        // On failure the update ends and string 231 is shown, and nothing else changes.
        if (!flag) {
            screen.endUpdate();
            screen.showMessage(StringLookup.lookup(231));
            return;
        }
        // The matching summary is enabled before the screen is re-queried or redrawn.
        selectByName(s);

        // While the screen is active, a new trip query follows and its onResults ends the update.
        // Otherwise the update ends here and the screen is redrawn from saved state.
        if (isScreenActive()) {
            screenSink.postMessage(new TripQuery(pointMapper.getCenter(), pointMapper.getCenter(), this));
        } else {
            screen.endUpdate();
            releaseSavedDetails();
            refreshScreen();
            updateState();
        }

        // Both paths clear focus and show string 234.
        setFocused(false);
        screen.showMessage(StringLookup.lookup(234));
    }

    /**
     * Enables the first summary whose getItemId equals the name. Others are not disabled, and a
     * null name changes nothing.
     */
    private void selectByName(String name) {

        if (name != null) {
            for (int i = 0; i < itemList.getTotal(); i++) {
                // Every item of itemList must be an ActivitySummary.
                final ActivitySummary summary = (ActivitySummary) itemList.getItem(i);
                if (summary.getItemId().equals(name)) {
                    summary.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Appends a PhotoKey for the session's id to the caller's vector, which is changed in place,
     * and loads the whole vector with mainListener.
     */
    private void addPhotoKey(final Vector v) {
        v.addElement(new PhotoKey(null, new Long(AbstractConsentTask.readGaiaId(screen.getDisplayState()))));
        cache.load(v, mainListener);
    }

    /**
     * Wraps buildLayerItem with this layer's PhotoIconProvider.
     */
    public ItemHolder lookupHolder(ActivitySummary panorama) {
        return buildLayerItem(panorama, photoIconProvider);
    }

    @Override
    public void adjustZoomDown() {
        super.adjustZoomDown();
        // Caps zoomFactor at 0.9 after each zoom down.
        zoomFactor = Math.min(0.9, zoomFactor);
    }


    @Override
    public void start() {
        super.start();
        // A fresh start drops any pending reload.
        reloadRequested = false;
        if (shouldRefresh()) {
            ensureVisible();
        }
        // The default 0 becomes 0.1 on the first start.
        zoomFactor = Math.max(0.1, zoomFactor);
    }

    /** Starts the layer (start) when it isn't active yet; true when it did. */
    private boolean startIfNeeded() {
        if (isActive()) {
            return false;
        }
        start();
        return true;
    }

    /** Brings the layer to the top of the map's layers (LayerManager.showLayer). */
    private void ensureVisible() {
        screen.getMapPanel().showLayer(this);
    }

    /**
     * Any one of three conditions is enough: task queue state code 3, item list kind 3 as set by
     * commitAndExit, or a reload requested by action 400. It decides whether selections read
     * altCollection or mainCollection.
     */
    private boolean isScreenActive() {
        return screen.getTaskQueue().getState().getCode() == 3
                || itemList.getKind() == 3
                || reloadRequested;
    }

    private ActivityRecord getSelectedRecord() {
        if (isScreenActive()) {
            return altCollection.getSelected();
        }
        // Off the active screen, the current item must be a Panorama.
        final Panorama currentItem = (Panorama) getCurrentItem();
        if (!isSelectable(currentItem)) return null;
        if (!currentItem.hasProto()) return null;
        // fillCollection returns early when field 145 or its field 1 is missing, and
        // mainCollection then keeps what it held before.
        fillCollection(currentItem, mainCollection);
        return mainCollection.getSelected();
    }

    @Override
    public boolean visit(final int action, final int reason, final Object target) {
        switch (action) {

            // Launch layer
            case 1:
                // Action 1 starts the task queue first. With no selected record it falls back to
                // onUpdate.
                screen.getTaskQueue().start();
                final ActivityRecord record = getSelectedRecord();
                if (record == null) {
                    onUpdate();
                    return super.visit(action, reason, target);
                }
                final TimestampedKey key = altCollection != null ?
                        altCollection.findByKey(record.getDistance()) : null;
                // Loads the record into the map panel by type code and name, with the
                // altCollection entry whose key matches the record's distance.
                screen.getMapPanel().load(record.getType().getCode(), record.getName(), record, key);
                return super.visit(action, reason, target);


            //show details
            case 7:
                // Actions 7 and 8 dereference getSelectedRecord directly, so they require a
                // selected record.
                screenSink.showDetails(getSelectedRecord().getId());
                return true;
            case 8:
                screenSink.showActivity(getSelectedRecord().getId());
                return true;


            case 400:
                // Action 400 marks a reload and forwards reason and target to screenSink.
                // requestAgain then posts and commits state 3.
                reloadRequested = true;
                screenSink.postMessage(reason, target);
                requestAgain();
                return true;

            case 401:
                screenSink.postMessage(new TripQuery(pointMapper.getCenter(), pointMapper.getCenter(), this));
                return true;

            case 403:
                // Sends the destination name, the last selected record id and the accepted value
                // from BuzzTermsManager.notifyClear.
                screenSink.postMessage(new CheckInPacket(destinationName, selectedName,
                        BuzzTermsManager.notifyClear().getAcceptedValue(), this));
                return true;

            case 409:
                // Action 409 expects a String target. It becomes the destination name used by
                // later dialogs and check-ins.
                destinationName = (String) target;
                return true;
        }
        return super.visit(action, reason, target);
    }

    @Override
    protected boolean onKey(final KeyEventData key) {
        // '#' toggles: in kind 3 it returns to the list, otherwise it commits and exits into kind
        // 3.
        if (key.getKey() == '#') {
            if (itemList.getKind() == 3) {
                enterListState();
            } else {
                commitAndExit();
            }
            return true;
        }
        return super.onKey(key);
    }

    @Override
    public boolean onChange(ItemAction itemAction) {
        // Compared by reference, so only the same highlight instance triggers a refresh.
        if (highlight != null && itemAction == highlight) {
            screenSink.refresh();
            return true;
        }
        return super.onChange(itemAction);
    }

    private void requestAgain() {
        postAndCommit(3, null);
    }

    @Override
    protected boolean canHandleComponent(final Component component) {
        // This layer handles no component.
        return false;
    }

    @Override
    protected void loadSelection() {
        // Both branches load the record, keep its id in selectedName and build secondaryItem from
        // whichever collection getSelectedRecord read. Nothing happens without a record.
        final ActivityRecord record = getSelectedRecord();
        if (record != null) {
            if (isScreenActive()) {
                loadRecord(record);
                selectedName = record.getId();
                secondaryItem = (ColumnItem) viewBuilder.buildScreen(false, altCollection, destinationName, statusView);
            } else {
                loadRecord(record);
                loadRecord(mainCollection.getSelected());
                selectedName = record.getId();
                secondaryItem = (ColumnItem) viewBuilder.buildScreen(false, mainCollection, destinationName, statusView);
            }
        }
    }

    private static boolean hasFlag(final proto.ProtoMessage protomessage) {
        // True when field 1, the activity, is present.
        return protomessage.hasField(1);
    }

    private static int countOf(final proto.ProtoMessage protomessage) {
        // The int in field 2 sets how many repeated field-2 entries fillCollection parses.
        return protomessage.getInt(2);
    }

    private static boolean supportsActivity(final Panorama panorama) {
        return panorama.hasProto() && panorama.getProtoRef().hasField(145);
    }

    /**
     * Decodes field 145 of the panorama's proto. Field 1 becomes the single activity record, and
     * each of the counted entries of repeated field 2 becomes a named id. Example: count 3 parses
     * entries 0, 1 and 2. With a count of 0 the names vector stays null. The collection then
     * selects the record's id.
     */
    static void fillCollection(final Panorama panorama, final ItemCollection collection) {
        // Without a proto, field 145 or its field 1, the collection is left untouched.
        if (!supportsActivity(panorama)) return;
        final proto.ProtoMessage protoMessage = panorama.getProtoRef().getField(145);
        if (!hasFlag(protoMessage)) return;
        final Vector vector = new Vector(1);
        vector.addElement(ActivityDecoder.parseActivity(protoMessage.getField(1)));
        Vector names = null;
        if (countOf(protoMessage) > 0) {
            names = new Vector(countOf(protoMessage));
            for (int j = 0; j < countOf(protoMessage); j++) {
                names.addElement(ActivityDecoder.parseNamedId(protoMessage.getRepeated(2, j)));
            }

        }
        collection.setData(vector, names);
        collection.selectById(((ActivityRecord) vector.elementAt(0)).getId());
    }

    @Override
    protected int getScrollOffset() {
        // Consumed once. The first call after a status-3 onUpdate returns the selected index in
        // altCollection, or 0 if none is selected; every other call returns 0.
        if (startPending) {
            startPending = false;
            final int result = altCollection.indexOfSelected();
            return result != -1 ? result : 0;
        }
        return 0;
    }

    @Override
    protected String getCurrentCid() {
        // Requires a selected record.
        return getSelectedRecord().getExtraName();
    }

    public FriendKey getSource() {
        // The current item must be an ActivitySummary. Its owner id and UIHelper.sizeClass form
        // the key.
        return new FriendKey(((ActivitySummary) getCurrentItem()).getOwnerId(), UIHelper.sizeClass);
    }

    public FriendAvatarLoader getNote() {
        return avatarLoader;
    }

    @Override
    protected void applySelection() {
        // Reselects the item whose id equals selectedName and sets item list kind 2. It then
        // enters action state 6 if a record is selected, or returns to the list otherwise.
        final int index = findIndexByName();
        if (index != -1) {
            selectIndexAndRefresh(index);
        }
        itemList.setKind((byte) 2);
        if (getSelectedRecord() != null) {
            actionState = 6;
            updateState();
        } else {
            enterListState();
        }
    }

    @Override
    public String getPrompt() {
        // There is no prompt in simple mode or while a dialog is open.
        if (R.AppContext.getInstance().isSimpleMode()) return null;
        if (isDialogOpen()) return null;
        final StringBuffer stringbuffer = new StringBuffer();
        appendLabels(stringbuffer, false, false, true, isHighlightActive());
        return StringUtil.join(stringbuffer.toString(), " ");
    }

    @Override
    protected int findIndexByName() {
        // Returns the first index whose summary id equals selectedName, or -1. A null selectedName
        // matches nothing, because equals(null) is false.
        for (int i = 0; i < itemList.getTotal(); i++) {
            final ActivitySummary summary = (ActivitySummary) itemList.getItem(i);
            if (summary.getItemId().equals(selectedName)) return i;
        }
        return -1;
    }

    @Override
    public String getLabel() {
        // The label is string 528.
        return StringLookup.lookup(528);
    }
}
