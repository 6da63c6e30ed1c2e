package view;

import app.consent.BuzzTermsManager;
import app.consent.HistoryViewBuilder;
import app.consent.LocationScreenController;
import app.directions.ActivityDecoder;
import app.directions.ActivityRecord;
import app.directions.ByteStream;
import app.directions.CheckInPacket;
import app.directions.ContentInfo;
import app.directions.DirectionsRequest;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.ResponseHandler;
import app.directions.ResultsCallback;
import app.directions.SearchResult;
import app.directions.StatusCallback;
import app.directions.StatusRequest;
import app.directions.StringLookup;
import app.directions.TripQuery;
import app.map.MapController;
import app.map.TrackController;
import friends.SuggestedFriendsState;
import map.MapView;
import model.ColumnItem;
import model.Component;
import model.ContainerItem;
import model.ItemCollection;
import model.LayoutFactory;
import net.RequestQueue;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import proto.ProtoMessage;
import app.ui.ActionStack;
import app.ui.BinaryPayload;
import ui.StatusView;

import java.util.Vector;

/**
 * Base class for screens that show routes to a destination.
 */
public abstract class BaseNavigationScreen extends NavigationLayer implements app.directions.ResultListener, ResultsCallback, StatusCallback, ResponseHandler {

    /**
     * Default selected index.
     */
    private static int defaultIndex = 0;

    /**
     * Route info overlay
     */
    private ColumnItem routeTask;

    /**
     * Second-level route info overlay
     */
    private ColumnItem secondaryTask;

    /**
     * Current route session, may be null.
     */
    BinaryPayload routeSession;

    /**
     * The action state onStateChanged last saw.
     */
    private int lastState = -1;

    /**
     * Currently-cached route
     */
    private Panorama cachedRoute;

    /**
     * In-progress link fetch
     */
    private StatusRequest pendingLink;

    /**
     * Route info mapper
     */
    private HistoryViewBuilder routeCache;

    /**
     * Route info data collection
     */
    private ItemCollection routePlan;

    /**
     * Screen-related event handler
     */
    protected LocationScreenController screenSink;

    /**
     * Name of the destination
     */
    protected String destinationName;

    /**
     * State of the current selection
     */
    protected SuggestedFriendsState routeSelection;

    /**
     * Status view showing address of destination or origin
     */
    protected StatusView statusView;

    /**
     * Route info bitmap cache
     */
    protected PhotoCache routeMapper;

    /**
     * Available routes to this destination.
     */
    protected Panorama[] stepRoutes;

    /**
     * Selected step route
     */
    protected int selectedStep = 0;

    /**
     * Protected constructor for use by subclasses.
     * 
     * @param mapController the MapController used to display the route
     * @param mapView the MapView the route will be displayed in
     * @param trackController the TrackController used to compute route items
     * @param photoCache the PhotoCache used to cache route photos
     * @param photoLoader the PhotoLoader used to load route photos
     */
    protected BaseNavigationScreen(MapController mapController, MapView mapView, TrackController trackController, PhotoCache photoCache, PhotoLoader photoLoader) {
        super(mapController, mapView, trackController, photoLoader);
        // When navigation is disabled, initHelpers leaves routeSelection, routePlan, routeCache,
        // routeMapper and screenSink null. Every method below that uses them depends on navigation
        // being enabled.
        initHelpers(mapController, photoCache, photoLoader);
    }

    /**
     * Constructs a new instance of the BaseNavigationScreen class.
     * 
     * @param items the RouteItems to display
     */
    protected BaseNavigationScreen(MapController mapController, MapView mapView, TrackController trackController, ByteStream items, PhotoCache photoCache, PhotoLoader photoLoader) {
        super(mapController, mapView, trackController, items, photoLoader);
        initHelpers(mapController, photoCache, photoLoader);
    }

    /**
     * Start a link task.
     * 
     * @param query the link query
     */
    private void startLinkTask(String query, ResponseHandler responseHandler) {
        // pendingLink is assigned before the request is enqueued, so isAcceptable already sees the
        // request as outstanding when its response arrives.
        pendingLink = new StatusRequest(responseHandler, query, true);
        screen.postResult(StringLookup.lookup(550), pendingLink, ActionStack.EMPTY, 0L);
        RequestQueue.getInstance().enqueue(pendingLink);
    }

    /**
     * Initializes utility classes.
     * 
     * @param mapController the map managing this screen
     * @param photoCache the PhotoCache used to cache route photos
     */
    private void initHelpers(MapController mapController, PhotoCache photoCache, PhotoLoader photoLoader) {
        // create/init direction items and task stack
        if (NavSettings.getInstance().isNavEnabled()) {
            routeSelection = new SuggestedFriendsState();
            routePlan = new ItemCollection();
            routeCache = new HistoryViewBuilder(null, photoCache, photoLoader, routeSelection, mapController.getDisplayState());
            this.routeMapper = photoCache;
            screenSink = new LocationScreenController(mapController, mapController.getMapModel(), routePlan);
        }
    }

    /**
     * Marshall the routeItems and origin geoPoint as an SearchResult and dispatch
     * it.
     * 
     * @param routeItems the items to show on route
     * @param msgCode the command code for the request
     */
    void dispatchRequest(Panorama[] routeItems, int msgCode) {
        // The result carries the map position and zoom of pointMapper at dispatch time, not at the
        // time the routes were fetched.
        SearchResult searchResult = new SearchResult(routeItems, pointMapper.getView(), pointMapper.getViewXSpan(), pointMapper.getViewYSpan());
        screen.getMapPanel().show(searchResult, getKind() == 13).dispatch(msgCode, null);
    }

    /**
     * Selects a step to focus
     */
    private void selectStep(int current) {
        // Requires stepRoutes to have been allocated by onDataChanged, which happens only for items
        // with children. A negative step is clamped to 0.
        Panorama currentRoute = getCurrentItem2();
        if (current < 0)
            current = 0;
        // A cached step is dispatched at once. Otherwise it is fetched by the child's name, and
        // onResult fills the slot and re-sends 1201. For example, step 2 uncached: the link for
        // child 2 is fetched, stepRoutes[2] is stored, and the second pass dispatches it.
        if (stepRoutes.length > current && stepRoutes[current] != null) {
            dispatchRequest(new Panorama[] { stepRoutes[current] }, 12);
        } else {
            // selectedStep is set only on the fetch path; onResult uses it to pick the slot that
            // receives the response.
            selectedStep = current;
            startLinkTask(currentRoute.getChildren()[current].getName(), this);
        }
    }

    /**
     * Scroll route to the current row
     * 
     * @param suggestedFriends the item to show
     * @param recenter true to change highlight on map
     * @return the view that was created
     */
    protected Component scrollToPoint(Panorama suggestedFriends, boolean recenter) {
        routeSelection.setFromResponse(suggestedFriends);
        // routeSession may be null, in which case the dialog gets a null label.
        routeTask = (ColumnItem)routeCache.buildDialog(false, routePlan, routeSession == null ? null : routeSession.label, suggestedFriends.getTitle(), destinationName, statusView);
        Component view = LayoutFactory.getInstance().createView(routeTask, this);
        // Message 401 posts a TripQuery for the current item's timestamp.
        if (recenter)
            visit(401, -1, null);
        return view;
    }

    /**
     * Process proto message.
     * 
     * @param msg the request message info
     */
    @Override
    public void handle(ProtoMessage msg) {
        // isAcceptable clears pendingLink, so only the first response to a request is stored;
        // later ones are ignored.
        if (isAcceptable(msg)) {
            stepRoutes[selectedStep] = Panorama.fromProto(msg);
            visit(1201, selectedStep, null);
        }
    }

    /**
     * Display list of items.
     * 
     * @param stops activities to show
     * @param endpoints endpoints for activities
     * @param async true to apply the results
     */
    @Override
    public void onResults(Vector stops, Vector endpoints, boolean async) {
        screen.hideProgress();
        // With async false nothing is loaded or rebuilt.
        if (async) {
            routeMapper.load(ActivityDecoder.extractNames(endpoints), rollListener);
            routePlan.update(stops, endpoints);

            // populate panels if they're visible
            if (currentView != null && routeTask != null) {
                // In state 5 the primary dialog is rebuilt with up to PRIMARY_LIMIT segments. In
                // any other state SECONDARY_LIMIT is used, and the secondary panel is rebuilt only
                // when routePlan has a selection.
                if (actionState == 5) {
                    cacheSource.fetchAll(ActivityDecoder.toSegmentRefs(stops, HistoryViewBuilder.PRIMARY_LIMIT), rollListener);

                    // rebuild simple dialog view
                    ContainerItem dialog = routeCache.buildDialog(false, routePlan, routeSession == null ? null : routeSession.label, getCurrentItem2().getTitle(), destinationName, statusView);
                    routeTask.setContent(dialog.data);
                } else {
                    cacheSource.fetchAll(ActivityDecoder.toSegmentRefs(stops, HistoryViewBuilder.SECONDARY_LIMIT), rollListener);

                    // rebuild advanced dialog view if it's showing
                    if (routePlan.hasSelection()) {
                        ContainerItem view = routeCache.buildScreen(false, routePlan, destinationName, statusView);
                        secondaryTask.setContent(view.data);
                    }
                }
                // Refreshed once, after whichever panel was rebuilt.
                currentView.refresh();
            }
        }
    }

    /**
     * Receive status of activity request.
     */
    @Override
    public void onStatus(boolean success, ActivityRecord record) {
        screen.hideProgress();
        if (success) {
            routePlan.setRecord(record);
            // The order matters. The old highlight and views are dropped, a fresh view is built,
            // which also sets routeTask, and only then does onResults run. onResults rebuilds only
            // when currentView and routeTask are both non-null.
            resolveHighlight();
            releaseViews();
            resetSelection();
            currentView = scrollToPoint(getCurrentItem2(), false);
            // The -1 position is passed as is to the new view.
            currentView.setSelection(-1);
            onResults(routePlan.getStops(), routePlan.getDestinations(), success);
            screen.report(StringLookup.lookup(228));
        } else {
            screen.report(StringLookup.lookup(226));
        }
    }

    /**
     * Handle routing response.
     */
    @Override
    public void onResult(boolean status, ContentInfo mediaItem, String cid) {
        if (status) {
            // The timestamp is sent as its decimal string.
            screenSink.postMessage(new TripQuery(Long.toString(getCurrentItem2().getTimestamp()), this));
            resolveHighlight();
            screen.report(StringLookup.lookup(234));
        } else {
            screen.hideProgress();
            screen.report(StringLookup.lookup(231));
        }
    }

    /**
     * Handle message
     * 
     * @param msgCode the message code
     * @param intValue integer parameter
     * @param objValue object parameter - may be null
     * @return true if this message was handled; otherwise false.
     */
    @Override
    public boolean visit(int msgCode, int intValue, Object objValue) {
        // Codes not listed here go to the superclass, and its answer is returned unchanged.
        boolean handled = true;
        // process the message
        switch (msgCode) {
        case 400:
            screenSink.handleSelection(intValue, objValue);
            // setActionState clears the highlight whenever the state actually changes.
            setActionState(6);
            break;

        case 401:
            screenSink.postMessage(new TripQuery(Long.toString(getCurrentItem2().getTimestamp()), this));
            break;
        case 402:
            // routeSession may be null here; it is passed through as is.
            screenSink.postMessage(new DirectionsRequest(destinationName, routeSelection.getData(), null, routeSession, BuzzTermsManager.notifyClear().getAcceptedValue(), false, true, this));
            break;
        case 403:
            screenSink.postMessage(new CheckInPacket(destinationName, routePlan.getCurrent().getId(), BuzzTermsManager.notifyClear().getAcceptedValue(), this));
            break;

        case 404:
            screen.getMapModel().runTask(0, new SelectionListener(this));
            break;
        case 407:
            routeSelection.setPending(true);
            break;
        case 408:
            routeSelection.setPending(false);
            break;
        case 409:
            // objValue must be a String or null; anything else throws ClassCastException.
            destinationName = (String)objValue;
            break;
        case 413:
            // The identifier comes from getCurrentCid, so a subclass override changes which
            // item is linked. With a null identifier no request is made.
            String link = getCurrentCid();
            if (link != null) {
                startLinkTask("http://maps.google.com/?cid=" + link, new ResultListener(this));
            }
            break;
        case 606:
            setActionState(5);
            break;

        case 1200:
            // pendingReset is set before the state change so that it is already in place when
            // setActionState runs.
            pendingReset = true;
            setActionState(7);
            break;
        case 1201:
            selectStep(intValue);
            break;
        default:
            handled = super.visit(msgCode, intValue, objValue);
            break;
        }
        return handled;
    }
    
    /**
     * Returns the identifier of the current route item.
     */
    protected String getCurrentCid() {
        // Requires routePlan to have a current item.
        return routePlan.getCurrent().getExtraName();
    }

    // reset fields when we change action states; a refresh in the same state (the photo picker's
    // close) keeps them, such as the photo just picked
    @Override
    protected void onStateChanged() {
        int previous = lastState;
        lastState = actionState;
        switch (previous == actionState ? -1 : actionState) {
        case 5:
            resolveHighlight();
            break;
        }
    }

    /**
     * Reset route highlights.
     */
    protected void resolveHighlight() {
        // Cleared to an empty string, not null, so destinationName stays non-null after a reset.
        destinationName = "";
        if (statusView != null) {
            statusView.setText("");
        }
        routeSession = null;
    }

    /**
     * Show directions from origin to current item.
     */
    @Override
    public void handleNavigate() {
        pendingReset = true;
        super.handleNavigate();
    }

    /**
     * Open the dialog for current listview item
     */
    protected void openDetailsDialog() {
        // In this class getSelectedIndex always returns 0, because defaultIndex is never changed.
        // closeDialog is reached only through an override that returns -1.
        int currentIndex = getSelectedIndex();
        if (currentIndex != -1) {
            selectIndexAndRefresh(currentIndex);
            actionState = 0;
            // The route is refreshed after the selection, so childCount below refers to the newly
            // selected item.
            onDataChanged();
            // An item with more than one child route opens the popup state 7 instead of the plain
            // details.
            if (getCurrentItem2().childCount() > 1) {
                // use popup if item had multiple routes
                pendingReset = true;
                setActionState(7);
            }
        } else {
            closeDialog();
        }
    }

    /**
     * Checks whether a response answers the pending link request.
     * 
     * @param msg the response message
     * @return true if pending query matches else false
     */
    public boolean isAcceptable(ProtoMessage msg) {
        screen.hideProgress();
        // pendingLink is cleared whatever the outcome. Any response consumes the pending request,
        // and a response with no request pending returns false.
        boolean compat = isActive() && pendingLink != null && msg != null;
        pendingLink = null;
        return compat;
    }

    /**
     * Constructs a route view for the given item.
     * 
     * @param displayItem the item the route is built for
     * @return a view to display
     */
    protected Component startRouteForStep(Panorama displayItem) {
        routeSelection.setFromResponse(displayItem);
        secondaryTask = (ColumnItem)routeCache.buildScreen(false, routePlan, destinationName, statusView);
        loadRecord(routePlan.getCurrent());
        return LayoutFactory.getInstance().createView(secondaryTask, this);
    }

    /**
     * Resets variables to null.
     */
    @Override
    public void reset() {
        super.reset();
        // Dropping pendingLink makes a late response fail isAcceptable. The step slots are
        // emptied, but the array keeps its length.
        pendingLink = null;
        if (stepRoutes != null) {
            for (int iStepRoute = 0; iStepRoute < stepRoutes.length; iStepRoute++) {
                stepRoutes[iStepRoute] = null;
            }
        }
    }

    /**
     * Clears the highlight when the state changes.
     */
    @Override
    protected void setActionState(int newState) {
        // Re-entering the current state keeps the highlight.
        if (actionState != newState) {
            resolveHighlight();
        }
        super.setActionState(newState);
    }

    /**
     * Get the view item currently selected in this screen's list.
     * 
     * @return the default currently-selected item in this screen's list
     */
    protected int getSelectedIndex() {
        return defaultIndex;
    }

    /**
     * Refreshes the route when the current item changes.
     */
    @Override
    protected void onDataChanged() {
        // destroy route if panorama has changed.
        Panorama suggestedFriends = getCurrentItem2();
        // Compared by identity, so reselecting the same item keeps its fetched step routes. An
        // item with 3 children gets a fresh Panorama[3] of nulls; an item without children sets
        // stepRoutes to null.
        if (cachedRoute != suggestedFriends) {
            stepRoutes = (suggestedFriends != null && suggestedFriends.hasChildren()) ? new Panorama[suggestedFriends.childCount()] : null;
            cachedRoute = suggestedFriends;
            resolveHighlight();
        }
        super.onDataChanged();
    }
}
