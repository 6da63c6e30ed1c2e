/*
 * Lets the user pick a location from several sources: the best current position, a point on the
 * map, the address history or a typed search. The result goes to an ActionHandler as a Waypoint.
 * init records the configuration and flags, opens the history list when FLAG_HISTORY is set, and
 * chooses the first mode. setMode is the single transition point: it records previousMode, moves
 * the balloon to history (except when entering MODE_TRACKING) and runs the new mode's entry step.
 * Touch, key, menu, refresh and draw calls all branch on mode, and finish steps back through the
 * modes. showResult either starts a query search through the navigator or stores the result in
 * history and hands it to the callback.
 */
package app.ui;

import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.RecentItemList;
import app.directions.StringLookup;
import app.directions.Waypoint;
import app.directions.ImageAnchor;
import R.AppContext;
import geo.E6Point;
import app.geometry.Point;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.input.LayerOptions;
import app.input.TextInput;
import app.input.TextInputFactory;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.MapViewport;
import app.map.PositionLayer;
import app.map.StyledString;
import app.map.Tag;
import app.map.UIHelper;
import proto.ProtoMessage;
import net.RequestQueue;
import app.consent.LocationReportRequest;
import app.consent.ReportFactory;
import util.StringUtil;
import map.MapView;
import model.ChangeHandler;
import model.ContainerItem;
import model.EditableItem;
import model.ItemAction;
import model.LayoutFactory;
import model.NodeFactory;
import server.LocationProviderSet;
import session.SessionController;

import java.util.Vector;

/**
 * Collects and edits platform location information and search inputs.
 */
public class LocationSelectionWizard extends AbstractController implements LayerOptions, ChangeHandler {
    /**
     * Codes 800 to 811 are row actions received by visit. MODE_* values are stored in mode. FLAG_*
     * values are bits in flags, tested with hasFlag.
     */
    private static final int SOURCE_SELECTED = 800;
    private static final int SOURCE_HISTORY = 801;
    private static final int SOURCE_MAP = 802;
    protected static final int SELECT_ADDRESS = 804;
    private static final int SELECT_LIST_ITEM = 808;
    private static final int SHOW_LIST = 805;
    private static final int SEARCH_NEW = 809;
    private static final int SEARCH_OLD = 807;
    private static final int MODE_LOCATING = 4;
    private static final int MODE_SETTINGS = 5;
    private static final int MODE_SEARCH = 8;
    private static final int MODE_TRACKING = 3;
    protected static final int MODE_HISTORY = 0;
    protected static final int MODE_UNINIT = -1;
    private static final int MODE_LIST = 6;
    private static final int MODE_COMPLETING = 2;
    private static final int MODE_INIT = 1;
    private static final int ITEM_SELECTED = 810;
    private static final int USE_SELECTED = 811;
    private static final int FLAG_REPORT_LAST = 32;
    private static final int FLAG_PIN = 4;
    private static final int FLAG_GPS = 1;
    private static final int FLAG_HISTORY = 2;
    private static final int FLAG_ADHOC = 8;
    private static final int FLAG_CREATING = 16;
    
    /**
     * getAllFlags ORs every bit: 1|2|4|8|16|32 = 63. init compares this field with FLAG_GPS for
     * exact equality, not just the bit.
     */
    private int flags;
    /**
     * When true, a location picked from the map or from the best position is reported through
     * reportLocation and the settings screen opens; otherwise a map pick goes through
     * MODE_COMPLETING.
     */
    private boolean isNew;
    protected int mode = MODE_UNINIT;
    /**
     * Read by setMode for MODE_TRACKING to restore search text, and by buildMenu to focus the row
     * the user came back from.
     */
    private int previousMode = mode;
    /**
     * visit sets this to 2 on USE_SELECTED; getResultCode returns it.
     */
    private int resultCode = 0;
    private final MapView mapView;
    protected final LocationProviderSet positionSource;
    private boolean hasAddressEntry;
    protected boolean allowSettings;
    private boolean crosshairEnabled;
    private E6Point selectedLocation;
    private TextInputFactory inputFactory;
    private TextInput textInput;
    /**
     * Returned from handleEvent and handleKey. setMode sets 1 on MODE_UNINIT, finish sets 2 when
     * it closes, and isActive treats both as active.
     */
    private int state = 3;
    private boolean keepState;
    private String searchText;
    /**
     * History row being edited, or -1. While set, the search input is pre-filled with that entry's
     * name, and showResult removes that entry before storing the new result.
     */
    private int selectedIndex = -1;
    /**
     * Clock time after which refresh, in MODE_COMPLETING, delivers the selected coordinates.
     */
    private long deadline;
    private String inputTitle;
    private String emptyText;
    private String hintText;
    /**
     * Prompt node created by a map tap in MODE_INIT; a second tap on it confirms the pick through
     * onChange.
     */
    private EditableItem pendingDialog;
    private ActionHandler callback;
    private String nameText;
    private String subtitle;
    private E6Point initialLocation;
    
    private String targetName;
    private final ClientCallback navigator;
    protected String title;
    /**
     * Reused by drawOverlay for every frame, so no new point is allocated while drawing.
     */
    protected final Point screenPoint = new Point();
    /**
     * Used by the list menu: SELECT_LIST_ITEM with index -1 selects parentItem, any other index
     * selects that element of items.
     */
    ProtoMessage parentItem;
    Vector items;
    protected RecentItemList addressHistory;
    protected int focusIndex = -1;
    private String destinationName;
    private final PositionLayer positionLayer;
    protected byte styleCode;

    /**
     * Constructs location selection wizard for specified services.
     * @param ctl parent wizard.
     * @param manager session controller.
     * @param mapView map view providing user input.
     * @param positionSource collection of available positioning sources.
     * @param navigator navigation data callback.
     * @param positionLayer the position overlay, whose guidance is turned off on quit.
     */
    public LocationSelectionWizard(WizardController ctl, SessionController manager, MapView mapView, LocationProviderSet positionSource, ClientCallback navigator, PositionLayer positionLayer) {
        super(ctl, manager);
        this.mapView = mapView;
        this.positionSource = positionSource;
        this.navigator = navigator;
        this.positionLayer = positionLayer;
    }

    static Waypoint toWaypoint(ProtoMessage item) {
        // Coordinates are parsed from the message and the name is its string field 3.
        return Waypoint.ofNamedCoordinates(ReportFactory.parseLatLng(item), item.getString(3));
    }
    
    /**
     * A query is sent to the navigator as a search only when the callback is ready; mode then
     * becomes MODE_SEARCH. In every other case the result is delivered at once with the map zoom
     * offset boxed as a Long, and mode becomes MODE_UNINIT.
     */
    private void showResult(Waypoint waypoint) {
        if (callback.isReady() && waypoint.isQuery()) {
            setMode(MODE_SEARCH);
            navigator.addChannel(new ConfigBuilder().setQuery(waypoint.getQuery()).setListener(new DialogResultListener(this)).build());
        } else {
            // With history on, the entry being edited is removed first, so the edited address
            // replaces the old one rather than being added beside it.
            if (hasFlag(FLAG_HISTORY)) {
                if (selectedIndex != -1) {
                    addressHistory.remove(getAddress(selectedIndex));
                    selectedIndex = -1;
                }
                applyResult(waypoint);
            }
            final int zoom = mapView.getZoomOffset();
            callback.onEvent(waypoint, new Long(zoom), null);
            setMode(MODE_UNINIT);
        }
    }

    /**
     * Draws the styleCode glyph at the screen position of selectedLocation. The pending prompt is
     * dismissed only when dismissDialog is true, targetName is not blank and a prompt exists.
     */
    private void drawOverlay(MapViewport viewport, boolean dismissDialog) {
        mapView.fillCenterPoint(selectedLocation, screenPoint);
        ImageAnchor.draw(UIHelper.getInstance().getGlyphImage(styleCode, ' '), viewport, screenPoint.x, screenPoint.y);
        if (!StringUtil.isBlank(targetName) && dismissDialog && pendingDialog != null) {
            pendingDialog.reset();
            pendingDialog = null;
        }
    }

    void setMode(final int newMode) {
        // previousMode must be recorded before mode changes, because the MODE_TRACKING branch
        // below reads it.
        previousMode = mode;
        mode = newMode;
        // Entering MODE_TRACKING keeps the current balloon and skips reset, so the menu stays
        // behind the search input.
        if (newMode != MODE_TRACKING) {
            addHistory(balloon);
            super.reset();
        }
        if (host != null) {
            host.flush();
        }
        switch (newMode) {
        case MODE_UNINIT: {
            state = 1;
            break;
        }
        case MODE_HISTORY:
        case MODE_LOCATING: {
            begin();
            state = 3;
            break;
        }
        case MODE_SETTINGS: {
            if (host != null) {
                host.show(StringLookup.lookup(753), null, ActionStack.EMPTY, 0L);
            }
            state = 3;
            break;
        }
        case MODE_LIST: {
            showList();
            state = 3;
            break;
        }
        case MODE_COMPLETING: {
            // Example: entered at clock 5000 gives deadline 6000, and the first refresh after 6000
            // delivers the coordinates.
            deadline = AppContext.getServices().getClock().now() + 1000L;
            navigator.showMessage(targetName);
            state = 3;
            break;
        }
        case MODE_TRACKING: {
            String text = "";

            // Pre-fill text: the name of the history entry being edited. When coming back from a
            // search with no entry selected, the last search text. Otherwise empty.
            if (selectedIndex != -1) {
                text = getAddress(selectedIndex).getName();
            }
            else if (previousMode == MODE_SEARCH) {
                text = searchText;
            }

            showSearch(text);
            state = 3;
            break;
        }
        case MODE_INIT: {
            startRoute();
            state = 3;
            break;
        }
        }
    }

    private void selectItem(final ProtoMessage item) {
        // The result goes out with zoom 0 and the original message as the third argument, unlike
        // showResult, which passes null.
        final Waypoint waypoint = toWaypoint(item);
        callback.onEvent(waypoint, new Long(0L), item);
        setMode(MODE_UNINIT);
    }

    /**
     * Null and non-query-only waypoints are not stored, as in RecentItemList.replace. The result
     * is whatever the history list reports for the add.
     */
    boolean applyResult(Waypoint waypoint) {
        if (waypoint != null && waypoint.isQueryOnly()) {
            return addressHistory.add(waypoint);
        }
        return false;
    }

    private Waypoint getAddress(final int index) {
        // Row index i is mapped to a history key through itemAt and then to the stored Waypoint.
        return addressHistory.getItem(addressHistory.itemAt(index));
    }

    private void drawMap(MapViewport viewport) {
        // In map mode, the pending prompt is laid out at the centre point of the selection while
        // empty, otherwise at an offset point. Outside map mode, a glyph is drawn at the screen
        // centre; it follows the map state only while crosshairEnabled is set.
        if (AppContext.getServices().isMapMode()) {
            if (pendingDialog != null && selectedLocation != null) {
                final Point point = new Point();
                if (pendingDialog.isEmpty()) {
                    mapView.fillCenterPoint(selectedLocation, point);
                }
                else {
                    mapView.fillOffsetPoint(selectedLocation, point);
                }
                pendingDialog.layout(point, viewport);
            }
        }
        else {
            final char glyph = this.crosshairEnabled ? UIHelper.glyphForState(mapView) : UIHelper.defaultGlyph;
            UIHelper.getInstance().drawCenteredGlyph(viewport.getDrawable(), UIHelper.getInstance().getScreenWidth() / 2, UIHelper.getInstance().getScreenHeight() / 2, glyph);
        }
    }

    private boolean isAddressComplete(final int index) {
        // True when history entry i is a query; such rows get the edit long-press in buildMenu.
        return getAddress(index).isQuery();
    }

    public static int getAllFlags() {
        return FLAG_PIN | FLAG_HISTORY | FLAG_REPORT_LAST | FLAG_GPS | FLAG_ADHOC | FLAG_CREATING;
    }

    private void showAddressMenu() {
        if (balloon != null) {
            addHistory(balloon);
        }
        balloon = LayoutFactory.getInstance().createElement(buildMenu(), this);
        balloon.setSelection(focusIndex);
    }

    private void showList() {
        // Unlike showAddressMenu, the previous balloon is not moved to history here.
        balloon = LayoutFactory.getInstance().createElement(buildListMenu(), this);
        balloon.setSelection(focusIndex);
    }

    private void clearSelection() {
        selectedLocation = null;
        if (pendingDialog != null) {
            pendingDialog.reset();
            pendingDialog = null;
        }
    }

    private void startRoute() {
        // The old destination is always cleared; a new one is announced only when destinationName
        // is not blank.
        navigator.clearDestination();
        if (!StringUtil.isBlank(destinationName)) {
            navigator.notifyDestination(destinationName);
        }
    }

    @Override
    public void onResume() {
        // In MODE_INIT, returning to this controller refreshes the host and announces the
        // destination again.
        if (mode == MODE_INIT && !StringUtil.isBlank(destinationName)) {
            host.refresh();
            navigator.notifyDestination(destinationName);
        }
    }

    @Override
    public boolean isCancelable() {
        return isStarted() && mode == MODE_INIT;
    }

    @Override
    public int priorityOf(final Layer layer) {
        int result;

        // The quit binding also turns guidance off before returning 3; every other layer returns
        // 4.
        if (layer.equals(KeyBindings.quitKey)) {
            this.positionLayer.refreshGuidance(false);
            result = 3;
        }
        else {
            result = 4;
        }
        return result;
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        switch (mode) {
        case MODE_INIT: {
            // Only a single tap or a long press acts on the map. Any other gesture sets state 5
            // and changes nothing else.
            if (!event.isSingleTap() && !event.isLongPress()) {
                state = 5;
            }
            else if (pendingDialog != null && pendingDialog.matches(event.getX(), event.getY())) {
                // A tap on the existing prompt confirms the pick. Any other tap replaces the
                // prompt and selects the tapped map point.
                onChange((ItemAction)pendingDialog);
            }
            else {
                pendingDialog = NodeFactory.getInstance().createNodeChecked(new LayoutBuilder().add(StyledString.ofTerminal(StringLookup.lookup(773), Tag.PROMPT)).build(), this, false);
                selectedLocation = mapView.pointAt(event.getX(), event.getY());
                state = 3;
            }
            break;
        }
        case MODE_HISTORY:
        case MODE_LOCATING:
        case MODE_LIST: {
            balloon.hitTest(event);
            break;
        }
        }
        return state;
    }

    @Override
    public int handleKey(final KeyEventData keyEventData) {
        if (keyEventData.getKeyCode() == 8) {
            finish();
        }
        else {
            switch (mode) {
            case MODE_INIT: {
                // In MODE_INIT only key code 7 picks the map centre; any other key sets state 5.
                if (keyEventData.getKeyCode() != 7) {
                    state = 5;
                    break;
                }
                else {
                    selectedLocation = mapView.getCenter();
                    if (isNew) {
                        reportLocation(selectedLocation);
                        setMode(MODE_SETTINGS);
                        break;
                    }
                    else {
                        setMode(MODE_COMPLETING);
                        break;
                    }
                }
                
            }
            case MODE_HISTORY:
            case MODE_LOCATING:
            case MODE_LIST: {
                // '*' acts as USE_SELECTED only when allowSettings is true; otherwise it goes to
                // the balloon like any other key.
                if (keyEventData.getChar() == '*' && this.allowSettings) {
                    visit(USE_SELECTED, -1, null);
                    break;
                }
                balloon.onKey(keyEventData);
                break;
            }
            }
        }
        return state;
    }

    @Override
    public void finish() {
        switch (mode) {
        case MODE_HISTORY: {
            setMode(MODE_UNINIT);
            state = 2;
            break;
        }
        case MODE_LIST:
        case MODE_INIT: {
            clearSelection();
            // Goes back to the history menu unless flags is exactly FLAG_GPS or an initial
            // location was given. Example: flags 3 (GPS and history) is not 1, so finish returns
            // to history instead of closing.
            if (flags != FLAG_GPS && initialLocation == null) {
                setMode(MODE_HISTORY);
                state = 3;
                break;
            }
            setMode(MODE_UNINIT);
            state = 2;
            break;
        }
        case MODE_TRACKING: {
            // mode is changed directly, without setMode, so no balloon moves to history, no reset
            // runs and no mode entry step is run.
            previousMode = mode;
            mode = MODE_UNINIT;
            state = 3;
            break;
        }
        case MODE_LOCATING: {
            setMode(MODE_HISTORY);
            state = 3;
            break;
        }
        case MODE_SEARCH: {
            // Going back from a search reopens the search input; since previousMode becomes
            // MODE_SEARCH, it is pre-filled with searchText when no history row is selected.
            setMode(MODE_TRACKING);
            state = 3;
            break;
        }
        }
    }

    /**
     * Queues a request for the specified location.
     * @param endPoint location to report.
     */
    protected void reportLocation(final E6Point endPoint) {
        // The coordinates go into a queued LocationReportRequest whose completion is handled by a
        // StateCallback wrapping this controller.
        RequestQueue.getInstance().add(new LocationReportRequest(endPoint.getX(), endPoint.getY(), new StateCallback(this)));
    }

    /**
     * Displays search dialog.
     * @param pendingRouteText initial search text.
     */
    protected void showSearch(final String pendingRouteText) {
        inputFactory = AppContext.getServices().getInputFactory();
        textInput = inputFactory.create(this, inputTitle, KeyBindings.saveKey, KeyBindings.pageUpKey);
        // The search text is limited to 200 characters; the input offers the save and page-up
        // bindings.
        textInput.setMaxLength(200);
        textInput.setText(pendingRouteText);
        textInput.show();
    }

    /**
     * Initializes this controller with provided parameters.
     * @param titleText title.
     * @param _flags flags.
     * @param isNew whether a location picked on the map is reported before finishing.
     * @param initialLocation preselected location, or null.
     * @param itemTitle title of the list menu.
     * @param _callback result callback.
     * @param resultCode initial result code.
     * @param nameText name text.
     * @param inputTitle title of the address input field.
     * @param emptyText placeholder for empty history.
     * @param hintText title of the address history.
     * @param pendingRouteText name of the address history list.
     * @param destinationName current route destination name.
     * @param targetName text passed to the navigator while completing a map selection.
     * @param styleCode style code.
     */
    public void init(final String titleText, final int _flags, final boolean isNew, final E6Point initialLocation, final String itemTitle, final ActionHandler _callback, final int resultCode, final String nameText,
                     final String inputTitle, final String emptyText, final String hintText, final String pendingRouteText, final String destinationName, final String targetName, final byte styleCode) {
        title = titleText;
        flags = _flags;
        // flags must be stored before this line, because hasFlag reads it. allowSettings needs
        // both the pin bit and a ready navigator.
        allowSettings = hasFlag(FLAG_PIN) && navigator.isReady();
        // A null callback is rejected only after title, flags and allowSettings have already been
        // assigned.
        if (_callback == null) {
            throw new IllegalArgumentException("No callback provided to LocationSelectionWizard.");
        }
        this.isNew = isNew;
        subtitle = itemTitle;
        callback = _callback;
        this.resultCode = resultCode;
        this.nameText = nameText;
        this.inputTitle = inputTitle;
        this.emptyText = emptyText;
        this.hintText = hintText;
        // addressHistory is opened only with FLAG_HISTORY; the history rows in buildMenu and
        // showResult depend on that same flag.
        if (hasFlag(FLAG_HISTORY)) {
            addressHistory = RecentItemList.open(pendingRouteText);
        }
        this.destinationName = destinationName;
        this.targetName = targetName;
        this.styleCode = styleCode;

        // The first mode is chosen in this order: an initial location is reported and opens
        // settings; flags equal to exactly FLAG_GPS open map picking; otherwise the history menu,
        // unless the history or locating menu is already showing.
        if (initialLocation != null) {
            this.initialLocation = initialLocation;
            reportLocation(initialLocation);
            begin();
            setMode(MODE_SETTINGS);
        }
        else if (_flags == FLAG_GPS) {
            begin();
            setMode(MODE_INIT);
        }
        else if (mode != MODE_HISTORY && mode != MODE_LOCATING) {
            setMode(MODE_HISTORY);
        }
    }

    protected boolean hasFlag(final int flag) {
        // True when any bit of flag is set. Example: flags 6 with flag 4 gives 4 & 6 = 4, so the
        // result is true.
        return (flags & flag) != 0x0;
    }

    @Override
    public boolean visit(final int action, final int index, final Object data) {
        boolean handled = false;

        switch (action) {
        case SOURCE_HISTORY: {
            selectedIndex = -1;
            setMode(MODE_TRACKING);
            handled = true;
            break;
        }
        case SOURCE_SELECTED: {
            if (isNew) {
                reportLocation(positionSource.getBestPoint());
                setMode(MODE_SETTINGS);
                // Marks that an address entry was made; buildListMenu uses this to choose its
                // title.
                hasAddressEntry = true;
            }
            else {
                // Outside isNew, the best point is used when one is available, otherwise an empty
                // waypoint, and the controller then returns to MODE_UNINIT.
                showResult(positionSource.isBestAvailable() ? Waypoint.ofMapPoint(positionSource.getBestPoint()) : Waypoint.getEmpty());
                setMode(MODE_UNINIT);
            }
            handled = true;
            break;
        }
        case SOURCE_MAP: {
            setMode(MODE_INIT);
            hasAddressEntry = false;
            handled = true;
            break;
        }
        case SHOW_LIST: {
            setMode(MODE_LOCATING);
            handled = true;
            break;
        }
        case SEARCH_OLD: {
            showResult(Waypoint.ofQuery((String)data));
            // Leave only if showResult did not start a search; a search keeps MODE_SEARCH until
            // its result returns.
            if (mode != MODE_SEARCH) {
                setMode(MODE_UNINIT);
            }
            handled = true;
            break;
        }
        case SELECT_LIST_ITEM: {
            if (index == -1) {
                selectItem(parentItem);
            }
            else {
                selectItem((ProtoMessage)items.elementAt(index));
            }
            handled = true;
            break;
        }
        case SEARCH_NEW: {
            // Surrounding spaces are trimmed; blank text reopens the search input instead of
            // searching.
            final String trim = ((String)data).trim();
            if (!StringUtil.isBlank(trim)) {
                search(trim);
            }
            else {
                setMode(MODE_TRACKING);
            }
            handled = true;
            break;
        }
        case USE_SELECTED: {
            // Instead of delivering a waypoint, the callback is handed to the host navigator and
            // the result code is set to 2.
            resultCode = 2;
            host.getNavigator().setCallback(callback);
            setMode(MODE_UNINIT);
            handled = true;
            break;
        }
        case ITEM_SELECTED: {
            // The row is remembered so that the search input is pre-filled with its name and
            // showResult replaces that entry.
            selectedIndex = index;
            setMode(MODE_TRACKING);
            handled = true;
            break;
        }
        case SELECT_ADDRESS: {
            showResult(getAddress(index));
            if (mode != MODE_SEARCH) {
                setMode(MODE_UNINIT);
            }
            handled = true;
            break;
        }
        }
        return handled;
    }

    @Override
    public boolean onChange(ItemAction action) {
        // A confirmed map prompt follows the same path as key code 7 in handleKey: report and open
        // settings when isNew, otherwise wait in MODE_COMPLETING.
        if (isNew) {
            reportLocation(selectedLocation);
            setMode(MODE_SETTINGS);
        }
        else {
            setMode(MODE_COMPLETING);
        }
        return true;
    }

    @Override
    public boolean refresh(final boolean b) {
        boolean handled = false;

        switch (mode) {
        case MODE_INIT: {
            // In map mode the refresh is only claimed. Outside it, a true argument toggles the
            // crosshair.
            if (AppContext.getServices().isMapMode()) {
                handled = true;
            }
            else if (b) {
                crosshairEnabled = !crosshairEnabled;
                handled = true;
            }
            break;
        }
        case MODE_COMPLETING: {
            // The waypoint is delivered by the first refresh after the deadline; refreshes before
            // it are claimed and do nothing.
            if (deadline < AppContext.getServices().getClock().now()) {
                showResult(Waypoint.ofCoordinates(selectedLocation));
                setMode(MODE_UNINIT);
            }
            handled = true;
            break;
        }
        case MODE_HISTORY: {
            handled = super.refresh(b);
            break;
        }
        case MODE_LIST:
        case MODE_LOCATING: {
            handled = super.refresh(b);
            break;
        }
        }
        return handled;
    }

    @Override
    protected void start() {
        // Restarting in MODE_LIST rebuilds the list; every other mode shows the source and history
        // menu.
        if (mode == MODE_LIST) {
            showList();
        }
        else {
            showAddressMenu();
        }
    }

    /**
     * Searches for specified name.
     * @param name search text.
     */
    public void search(final String name) {
        // The current balloon goes to history and the state is reset before searching. searchText
        // is kept so that a return to the search input can restore it.
        addHistory(balloon);
        super.reset();
        searchText = name;
        showResult(Waypoint.ofQuery(name));
    }

    @Override
    public void onMessage(MapViewport viewport) {
        // Only MODE_COMPLETING and MODE_INIT draw their own overlay; the three menu modes defer to
        // the base class, and other modes draw nothing here.
        switch (mode) {
        case MODE_COMPLETING: {
            drawOverlay(viewport, true);
            break;
        }
        case MODE_INIT: {
            drawMap(viewport);
            break;
        }
        case MODE_HISTORY:
        case MODE_LOCATING:
        case MODE_LIST: {
            super.onMessage(viewport);
            break;
        }
        }
    }

    @Override
    public boolean onClear(ItemAction action) {
        return false;
    }

    @Override
    protected void reset() {
        // Unless keepState is true, the input objects, the map selection and prompt, the initial
        // location and the list data are all dropped.
        super.reset();
        if (!keepState) {
            inputFactory = null;
            textInput = null;
            clearSelection();
            this.initialLocation = null;
            parentItem = null;
            items = null;
        }
    }

    @Override
    public Layer getHint() {
        return null;
    }

    @Override
    public Layer getLastBalloon() {
        return AppContext.getServices().isMapMode() ? null : KeyBindings.homeKey;
    }

    @Override
    public boolean isActive() {
        // True while no mode is running, during a search, or once state is 1 or 2.
        return mode == MODE_UNINIT || mode == MODE_SEARCH || state == 1 || state == 2;
    }

    /**
     * Rows appear in this order: best position, history entry, map pick, use selected, then the
     * history header and entries. focusIndex points at the source row the user came back from.
     * Example: with FLAG_CREATING and FLAG_GPS, no best-position row and previousMode MODE_INIT,
     * the map row is at position 1, so focusIndex is 1.
     */
    protected ContainerItem buildMenu() {
        final Vector items = new Vector();
        focusIndex = -1;

        if (hasFlag(FLAG_ADHOC) && positionSource.hasProvider() && !positionSource.allProvidersReady()) {
            items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(975), Tag.MENU_ITEM)).setAction(SOURCE_SELECTED).build());
        }
        if (hasFlag(FLAG_CREATING)) {
            items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(198), Tag.MENU_ITEM)).setAction(SOURCE_HISTORY).build());
            if (previousMode == MODE_TRACKING) {
                focusIndex = items.size() - 1;
            }
        }
        if (hasFlag(FLAG_GPS)) {
            items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(776), Tag.MENU_ITEM)).setAction(SOURCE_MAP).build());
            if (previousMode == MODE_INIT) {
                focusIndex = items.size() - 1;
            }
        }
        if (allowSettings) {
            items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(851), Tag.MENU_ITEM)).setAction(USE_SELECTED).build());
        }
        if (hasFlag(FLAG_HISTORY)) {
            final String[] names = addressHistory.getNames();
            // The header shows emptyText when the history holds no names, otherwise hintText.
            final StyledString header = StyledString.of((names.length == 0) ? this.emptyText : this.hintText, Tag.SECTION_HEADER);
            items.addElement(new LayoutBuilder().add(header).build());

            for (int i = 0; i < names.length; ++i) {
                // Query entries get the long-press action ITEM_SELECTED (edit the entry) and size
                // 10; others get none (-1) and size 4. The row index i is what SELECT_ADDRESS and
                // ITEM_SELECTED later receive.
                final boolean current = isAddressComplete(i);
                items.addElement(new LayoutBuilder().add(StyledString.of(names[i], Tag.LIST_ITEM)).setAction(SELECT_ADDRESS).setLongPressAction(current ? ITEM_SELECTED : -1).setSize(current ? 10 : 4).setIndex(i).build());
            }
        }
        return new ContainerItem(2, title, null, items, null, null);
    }

    protected ContainerItem buildListMenu() {
        final Vector items = new Vector();
        focusIndex = -1;
        final Vector<StyledString> labels = new Vector<StyledString>();
        // Title 658 is used when no address entry was made and FLAG_ADHOC is clear; otherwise
        // title 434. The first row also carries the name of parentItem.
        labels.addElement(StyledString.ofTerminal(StringLookup.lookup(!hasAddressEntry && !hasFlag(FLAG_ADHOC) ? 658 : 434), Tag.LIST_TITLE));
        ReportFactory.addName(parentItem, labels);
        items.addElement(new LayoutBuilder().addAll(labels).setAction(SELECT_LIST_ITEM).build());
        ReportFactory.buildReports(this.items, items, SELECT_LIST_ITEM);
        return new ContainerItem(2, subtitle, null, items, null, null);
    }

    /**
     * @return return code.
     */
    protected int getResultCode() {
        return this.resultCode;
    }

    @Override
    public Layer[] getRoutes() {
        // The quit binding is offered only while picking on the map in MODE_INIT; every other mode
        // offers none.
        return mode == MODE_INIT ? new Layer[] { KeyBindings.quitKey } : null;
    }
}
