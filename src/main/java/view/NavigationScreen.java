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

    private final ActivityRecord routeListener;

    private final PhotoCache routeBounds;

    private final FriendAvatarLoader routeIconLoader;

    private final PhotoLoader routeContext;
    private final PhotoIconProvider routeLabelLoader;

    private final IconProvider routeSessionView;
    private final SuggestedFriendsState routeCacheStore;

    private final HistoryViewBuilder routeCacheLoader;

    private final ItemCollection routeBuilder;

    private final LocationScreenController routeMessenger;

    private final Settings2 routeProvider;

    private final RoutePresenter routePresenter;

    /**
     * Creates a new instance of the NavigationScreen class.
     * 
     * @param mapPanel the current MapPanel
     * @param mapView the MapView to display route samples
     * @param pointMapper the PointMapper used to compute route items
     * @param displayItem the settings used by the route list
     * @param routeMapper the PhotoCache used to cache route photos
     * @param routeContext the PhotoLoader used to retrieve route photos
     * @param screenContext the origin item
     * @param mapModel the controller used for location requests
     * @param ri the route record
     */
    public NavigationScreen(MapController mapPanel, MapView mapView, TrackController pointMapper, Settings2 displayItem, PhotoCache routeMapper, PhotoLoader routeContext, Panorama screenContext,
            WizardController mapModel, ActivityRecord ri) {
        // This class builds its own selection state, view builder, item collection and controller
        // unconditionally, independent of the base helpers that depend on the navigation setting.
        super(mapPanel, mapView, pointMapper, routeMapper, routeContext);
        this.routeListener = ri;
        this.routeBounds = routeMapper;
        this.routeIconLoader = new FriendAvatarLoader(routeMapper, null, UIHelper.sizeClass);
        this.routeContext = routeContext;
        routeLabelLoader = new PhotoIconProvider(routeContext);
        // This is a separate loader instance from routeIconLoader; getTree exposes this one.
        routeSessionView = new FriendAvatarLoader(routeMapper, null, UIHelper.sizeClass);
        routeCacheStore = new SuggestedFriendsState();
        routeCacheLoader = new HistoryViewBuilder(null, routeMapper, routeContext, routeCacheStore, mapPanel.getDisplayState());
        routeBuilder = new ItemCollection();
        routeMessenger = new LocationScreenController(mapPanel, mapModel, routeBuilder);
        // Must follow the assignments of routeBounds, routeContext and routeBuilder, which
        // updateResults uses. No view exists yet, so nothing is rebuilt.
        showRouteResult(ri);
        // screenContext must be an ActivitySummary, or a ClassCastException is thrown.
        ActivitySummary sample = (ActivitySummary)screenContext;
        routeProvider = displayItem;
        initRouteDisplay(mapView, sample, displayItem);
        routePresenter = new RoutePresenter(this, displayItem);
    }

    /**
     * Creates the route list containing the origin item.
     * 
     * @param mapView the MapView to display route samples
     */
    private void initRouteDisplay(MapView mapView, ActivitySummary displayItem, Settings2 displayState) {
        ItemList items = new ItemList(displayState, null, mapView);
        items.addItem(displayItem);
        items.setCount(0);
        itemList = items;
        itemList.setKind((byte)1);
    }

    private void selectRouteById(String id) {
        // A null id is a no-op. Only the first matching item is enabled. Every list item must be
        // an ActivitySummary with a non-null loadDepthMap.
        if (id != null) {
            for (int route = 0; route < itemList.getTotal(); route++) {
                ActivitySummary orroute = (ActivitySummary)itemList.getItem(route);
                if (orroute.loadDepthMap().equals(id)) {
                    orroute.setEnabled(true);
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
        routeBounds.load(v, rollListener);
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
        routeBuilder.selectIndex(0);
    }

    private ImageAnchor isSelectable(TreeNode item) {
        ActivitySummary orroute = (ActivitySummary)item;
        int label;
        if (isActive()) {
            label = orroute.getDetails();
        } else {
            label = orroute.ensureDetails();
        }
        // A label of -1 means the item has no entry, and null is returned.
        return label == -1 ? null : routeProvider.getEntry(label);
    }

    @Override
    protected void commitAndExit() {
        screen.getMapPanel().getSearchLayer().commitAndExit();
    }

    public IconProvider getTree() {
        return routeSessionView;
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

    public ContainerItem prevButtonX() {
        return routeOverlay;
    }

    /**
     * Returns the route target.
     */
    protected ActivityRecord nextButtonX() {
        return routeListener;
    }

    public Settings2 rightEdgeX() {
        return routeProvider;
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
        return buildLayerItem(routeinfo, routeLabelLoader);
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
        routeBounds.load(ActivityDecoder.extractNames(endpoints), altListener);
        routeContext.fetchAll(ActivityDecoder.toSegmentRefs(stops, HistoryViewBuilder.PRIMARY_LIMIT), altListener);
        routeBuilder.update(stops, endpoints);

        if (currentView != null && routeOverlay != null) {
            // we assume the details dialog is visible
            ContainerItem a_ = routeCacheLoader.buildScreen(true, routeBuilder, routeEnd, routeStatusView);
            routeOverlay.setContent(a_.data);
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
            routeMessenger.postMessage(new CheckInPacket(routeEnd, routeStart, BuzzTermsManager.notifyClear().getAcceptedValue(), this));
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
            routeMessenger.refreshLocation();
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
    protected String releaseCloseButton() {
        String cid;
        cid = routeBuilder.getCurrent().getExtraName();
        return cid;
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
        ImageAnchor srcItem = isSelectable(item);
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
                SearchLayer.fillCollection(activity,routeBuilder);
                addRouteStep(routeBuilder.getItemList());
                routeStart = routeBuilder.getCurrent().getLabel();
                routeOverlay = (ColumnItem)routeCacheLoader.buildScreen(true, routeBuilder, routeEnd, routeStatusView);
                showRouteResult(routeListener);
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
        // The last stack item may be null, and it is only logged and presented when isFalse holds.
        // It must then be an ActivitySummary.
        Panorama rt = (Panorama)getItems2().getLastItem();
        if (rt != null && rt.isFalse()) {
            ActivitySummary orroute = (ActivitySummary)rt;
            Log2.logEvent((short)67, "o", Log2.format(new String[] { "l=" + orroute.getTypeCode(), "i=" + orroute.loadDepthMap() }));
            routePresenter.present(rt);
        }
        // load photos we're going to need later
        SearchLayer.ensureLayer(new FriendKey(routeListener.getDistance(), UIHelper.sizeClass), routeBounds, mainListener, screen.getDisplayState());
    }
}
