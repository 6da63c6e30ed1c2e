package view;

import R.AppContext;
import R.Log2;
import app.consent.AbstractConsentTask;
import app.consent.BuzzTermsManager;
import app.consent.HistoryViewBuilder;
import app.consent.LocationScreenController;
import app.directions.ActivityDecoder;
import app.directions.ActivityRecord;
import app.directions.ActivitySummary;
import app.directions.ByteStream;
import app.directions.CheckInPacket;
import app.directions.ContentInfo;
import app.directions.ImageAnchor;
import app.directions.ItemList;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.StringLookup;
import app.directions.TreeNode;
import app.map.IconProvider;
import app.map.ItemHolder;
import app.map.MapController;
import app.map.PhotoIconProvider;
import app.map.TrackController;
import app.map.UIHelper;
import friends.FriendAvatarLoader;
import friends.FriendKey;
import friends.SuggestedFriendsState;
import map.MapView;
import model.ColumnItem;
import model.ContainerItem;
import model.ItemAction;
import model.ItemCollection;
import net.Request;
import app.photo.PhotoCache;
import app.photo.PhotoKey;
import app.photo.PhotoLoader;
import app.photo.ReadyListener;
import app.resolve.BaseResolver;
import app.resolve.ItemResolver;
import settings.RoutePresenter;
import app.core.Settings2;
import app.ui.WizardController;
import input.KeyEventData;
import ui.StatusView;

import java.util.Vector;

/**
 * Navigation screen showing the route for a single record.
 */
public class NavigationScreen extends BaseNavigationScreen implements ReadyListener, app.directions.ResultListener {

    /**
     * Route status view
     */
    private StatusView routeStatusView;

    /**
     * Nearby route detail panel
     */
    private ColumnItem routeOverlay;

    /**
     * Starting point of route
     */
    private String routeStart;

    /**
     * End point of route
     */
    private String routeEnd;

    private final ActivityRecord record;

    private final PhotoCache photoCache;

    private final FriendAvatarLoader avatarLoader;

    private final PhotoLoader photoLoader;
    private final PhotoIconProvider photoIconProvider;

    private final IconProvider iconProvider;
    private final SuggestedFriendsState suggestedFriendsState;

    private final HistoryViewBuilder historyViewBuilder;

    private final ItemCollection itemCollection;

    private final LocationScreenController locationController;

    private final Settings2 settings;

    private final RoutePresenter routePresenter;

    /**
     * Creates a new instance of the NavigationScreen class.
     * 
     * @param mapController the current MapController
     * @param mapView the MapView to display route samples
     * @param trackController the TrackController used to compute route items
     * @param settings the settings used by the route list
     * @param photoCache the PhotoCache used to cache route photos
     * @param photoLoader the PhotoLoader used to retrieve route photos
     * @param origin the origin item
     * @param wizardController the controller used for location requests
     * @param record the route record
     */
    public NavigationScreen(MapController mapController, MapView mapView, TrackController trackController, Settings2 settings, PhotoCache photoCache, PhotoLoader photoLoader, Panorama origin,
            WizardController wizardController, ActivityRecord record) {
        // This class builds its own selection state, view builder, item collection and controller
        // unconditionally, independent of the base helpers that depend on the navigation setting.
        super(mapController, mapView, trackController, photoCache, photoLoader);
        this.record = record;
        this.photoCache = photoCache;
        this.avatarLoader = new FriendAvatarLoader(photoCache, null, UIHelper.sizeClass);
        this.photoLoader = photoLoader;
        photoIconProvider = new PhotoIconProvider(photoLoader);
        // This is a separate loader instance from avatarLoader; getIconProvider exposes this one.
        iconProvider = new FriendAvatarLoader(photoCache, null, UIHelper.sizeClass);
        suggestedFriendsState = new SuggestedFriendsState();
        historyViewBuilder = new HistoryViewBuilder(null, photoCache, photoLoader, suggestedFriendsState, mapController.getDisplayState());
        itemCollection = new ItemCollection();
        locationController = new LocationScreenController(mapController, wizardController, itemCollection);
        // Must follow the assignments of photoCache, photoLoader and itemCollection, which
        // updateResults uses. No view exists yet, so nothing is rebuilt.
        showRouteResult(record);
        // origin must be an ActivitySummary, or a ClassCastException is thrown.
        ActivitySummary sample = (ActivitySummary)origin;
        this.settings = settings;
        initRouteDisplay(mapView, sample, settings);
        routePresenter = new RoutePresenter(this, settings);
    }

    /**
     * Creates the route list containing the origin item.
     * 
     * @param mapView the MapView to display route samples
     */
    private void initRouteDisplay(MapView mapView, ActivitySummary origin, Settings2 settings) {
        ItemList items = new ItemList(settings, null, mapView);
        items.addItem(origin);
        items.setCount(0);
        itemList = items;
        itemList.setKind((byte)1);
    }

    private void selectRouteById(String id) {
        // A null id is a no-op. Only the first matching item is enabled. Every list item must be
        // an ActivitySummary with a non-null getItemId.
        if (id != null) {
            for (int route = 0; route < itemList.getTotal(); route++) {
                ActivitySummary summary = (ActivitySummary)itemList.getItem(route);
                if (summary.getItemId().equals(id)) {
                    summary.setEnabled(true);
                    return;
                }
            }
        }
    }

    /**
     * Adds a photo key and loads the photos.
     * 
     * @param v vector of PhotoKeys being constructed
     */
    private void addRouteStep(Vector v) {
        // Adds one more key to the caller's vector before the whole vector is loaded.
        v.addElement(new PhotoKey(null, new Long(AbstractConsentTask.readGaiaId(screen.getDisplayState()))));
        photoCache.load(v, rollListener);
    }

    /**
     * Show route for selected item.
     * 
     * @param sample the route record to show
     */
    private void showRouteResult(ActivityRecord sample) {
        Vector v = new Vector(1);
        v.addElement(sample);
        // A single record with no endpoints; index 0 is then that record.
        updateResults(v, new Vector(0));
        itemCollection.selectIndex(0);
    }

    private ImageAnchor findEntry(TreeNode item) {
        ActivitySummary summary = (ActivitySummary)item;
        int label;
        if (isActive()) {
            label = summary.getSortKey();
        } else {
            label = summary.getEndIndex();
        }
        // A label of -1 means the item has no entry, and null is returned.
        return label == -1 ? null : settings.getEntry(label);
    }

    @Override
    protected void commitAndExit() {
        screen.getMapPanel().getSearchLayer().commitAndExit();
    }

    public IconProvider getIconProvider() {
        return iconProvider;
    }

    public ItemList getRouteDisplay() {
        return (ItemList)itemList;
    }

    /**
     * Called when ready; starts navigation.
     */
    @Override
    public void onReady() {
        handleNavigate();
    }

    public ContainerItem getRouteOverlay() {
        return routeOverlay;
    }

    /**
     * Returns the route target.
     */
    protected ActivityRecord getRecord() {
        return record;
    }

    public Settings2 getSettings() {
        return settings;
    }

    /**
     * Verify whether screen populated elements.
     * 
     * @return always false
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemWidth(TreeNode item) {
        return 0;
    }

    /**
     * Builds the detail item for this route item
     */
    protected ItemHolder getRouteDetail(ActivitySummary routeinfo) {
        return buildLayerItem(routeinfo, photoIconProvider);
    }

    /**
     * Changes the route list.
     * 
     * @param list the new route list; may be null
     */
    @Override
    protected void bindItems(ByteStream list) {
        this.itemList = list;
    }

    /**
     * Display list of activities.
     * 
     * @param stops list of route samples
     * @param endpoints list of endpoints for (some) samples
     */
    public void updateResults(Vector stops, Vector endpoints) {
        // Loading always happens. The overlay is rebuilt only when a view and routeOverlay exist.
        photoCache.load(ActivityDecoder.extractNames(endpoints), altListener);
        photoLoader.fetchAll(ActivityDecoder.toSegmentRefs(stops, HistoryViewBuilder.PRIMARY_LIMIT), altListener);
        itemCollection.update(stops, endpoints);

        if (currentView != null && routeOverlay != null) {
            // we assume the details dialog is visible
            ContainerItem screenItem = historyViewBuilder.buildScreen(true, itemCollection, routeEnd, routeStatusView);
            routeOverlay.setContent(screenItem.data);
            currentView.refresh();
        }
    }

    /**
     * Handles the response of a request.
     * 
     * @param status true if the request succeeded
     * @param url the content info of the response
     * @param reply the id of the route to select
     */
    @Override
    public void onResult(boolean status, ContentInfo url, String reply) {
        screen.hideProgress();
        if (status) {
            // Unlike the base handler, no TripQuery is posted; the route whose id matches the
            // reply is enabled instead.
            selectRouteById(reply);
            resetSelection();
            setKeepState(true);
            updateState();
            resolveHighlight();
            screen.report(StringLookup.lookup(234));
        } else {
            screen.report(StringLookup.lookup(231));
        }
    }

    /**
     * Handle message.
     * 
     * @param msgCode the message code
     * @param intValue an integer value contained in this message
     * @param objValue the object contained in this message
     * @return true to indicate message was handled
     */
    @Override
    public boolean visit(int msgCode, int intValue, Object objValue) {
        boolean handled = true;
        switch (msgCode) {
        case 403:
            // Sends routeEnd and routeStart rather than the base class's destinationName and
            // current label.
            locationController.postMessage(new CheckInPacket(routeEnd, routeStart, BuzzTermsManager.notifyClear().getAcceptedValue(), this));
            break;
        case 409:
            // Because 409 is handled here, destinationName in the base class is not updated by
            // this message.
            routeEnd = (String)objValue;
            break;
        default:
            handled = super.visit(msgCode, intValue, objValue);
            break;
        }
        return handled;
    }

    @Override
    protected boolean onKey(KeyEventData event) {
        switch (event.getKeyChar()) {
        case '#':
            commitAndExit();
            break;
        }
        // Always reports the key as unhandled, even after '#' commits.
        return false;
    }

    @Override
    public boolean onChange(ItemAction src) {
        boolean handled;
        if (extraButton != null && src == extraButton) {
            locationController.refreshLocation();
            handled = true;
        } else {
            handled = super.onChange(src);
        }
        return handled;
    }
    
    /**
     * Returns the identifier of the current route item.
     */
    @Override
    protected String getCurrentCid() {
        return itemCollection.getCurrent().getExtraName();
    }

    /**
     * Reset route highlights.
     */
    @Override
    protected void resolveHighlight() {
        // Overrides the base reset, so the base setState and refreshRoute clear routeEnd here.
        // destinationName, statusView and routeSession are left untouched.
        routeEnd = "";
        if (routeStatusView != null) {
            routeStatusView.setText("");
        }
    }

    /**
     * Returns the screen kind.
     * 
     * @return the screen ID
     */
    @Override
    public int getKind() {
        return 17;
    }

    @Override
    public int getItemKind(TreeNode item) {
        ImageAnchor srcItem = findEntry(item);
        // Integer division: a height of 20 gives 1 - 10 = -9, and a height of 5 gives 1 - 2 = -1.
        return srcItem == null ? 0 : 1 - srcItem.getHeight() / 2;
    }

    @Override
    protected Request getNavigationOverlay(Panorama activity) {
        return routePresenter.buildEvent(activity);
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    @Override
    protected void setActionState(int newState) {
        if (actionState != newState) {
            resolveHighlight();
        }
        super.setActionState(newState);
    }

    @Override
    protected boolean hasNavButtons() {
        return false;
    }

    @Override
    protected boolean hasMenuButton() {
        return true;
    }

    @Override
    protected boolean hasExtraButton() {
        return AppContext.get().isReady() && NavSettings.getInstance().isLocationEnabled();
    }

    @Override
    protected void onDetailsOpen() {
        // The current item must be a Panorama.
        Panorama activity=(Panorama)getCurrentItem();
        if (showOverlay(activity)) {
            if (activity.hasProto()){
                // The order matters: the collection is loaded first, so getItemList and getCurrent
                // below read the loaded data.
                SearchLayer.fillCollection(activity,itemCollection);
                addRouteStep(itemCollection.getItemList());
                routeStart = itemCollection.getCurrent().getLabel();
                routeOverlay = (ColumnItem)historyViewBuilder.buildScreen(true, itemCollection, routeEnd, routeStatusView);
                showRouteResult(record);
            }
        }
    }

    @Override
    protected BaseResolver createLayout() {
        return new ItemResolver(this);
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    protected void onBeforeClose() {
        // The last stack item may be null, and it is only logged and presented when isLayerItem holds.
        // It must then be an ActivitySummary.
        Panorama rt = (Panorama)getItems2().getLastItem();
        if (rt != null && rt.isLayerItem()) {
            ActivitySummary summary = (ActivitySummary)rt;
            Log2.logEvent((short)67, "o", Log2.format(new String[] { "l=" + summary.getTypeCode(), "i=" + summary.getItemId() }));
            routePresenter.present(rt);
        }
        // load photos we're going to need later
        SearchLayer.ensureLayer(new FriendKey(record.getDistance(), UIHelper.sizeClass), photoCache, mainListener, screen.getDisplayState());
    }
}
