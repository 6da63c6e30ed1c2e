/*
 * Runs an abstract map layer that shows a list of items and keeps one selection state in the item
 * list's kind byte: 0 means nothing is selected, 1 shows a highlight popup on the map, 2 shows the
 * details dialog and 3 shows the list dialog. Entry points such as enterListState,
 * enterDetailState, commitAndExit, closeDialog and selectIndexAndRefresh set that byte.
 * updateState then builds or reuses the matching view, clears the highlight and queues replaced
 * views in a short disposal list. Gestures and keys go to the on-map buttons, the open dialog or
 * the highlight popup, and fall back to the subclass's onKey. paint draws the selection, the
 * buttons and the dialog for the current state. start must run first, because updateState does
 * nothing until it sets active, and reset returns the layer to an inactive, empty state.
 */
package view;

import geo.Bounds;
import geo.E6Point;
import geo.Geometry;
import geo.ZoomLevel;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import R.AppContext;
import com.google.android.maps.driveabout.app.Finishable;
import R.Log2;
import app.directions.ByteStream;
import app.directions.EventBuilder;
import app.directions.ImageAnchor;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.StringLookup;
import app.directions.TreeNode;
import app.geometry.Point;
import app.map.ItemProvider;
import app.map.KeyBindings;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TrackController;
import app.map.UIHelper;
import app.map.ViewportConfig;
import app.map.Visitor;
import app.resolve.BaseResolver;
import app.ui.ActionResult;
import graphics.Canvas2;
import graphics.Image;
import map.Line;
import map.Polygon;
import map.MapView;
import model.ChangeHandler;
import model.Component;
import model.Definition;
import model.EditableItem;
import model.ItemAction;
import model.LayoutFactory;
import model.NodeFactory;
import model.Stateful;
import model.StyledNode;
import server.LocationProviderSet;
import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;
import util.StringUtil;

// Base class for list screens: item selection, list and details dialogs,
// the highlight popup of the selected item and the on-map navigation buttons.
public abstract class BaseListScreen implements Finishable, ChangeHandler, Visitor, ItemProvider {

    /**
     * Marker for "no item"; it matches the -1 that getIndexOf and findIndexByName return when
     * nothing matches.
     */
    public static int NO_INDEX = -1;

    // Navigation buttons (prev/next/done/close) and the optional extra button
    protected EditableItem doneButton, closeButton, prevButton, nextButton, extraButton;
    protected EditableItem highlight;               // popup shown for the selected item
    protected Component savedDetailsView;          // cached details dialog
    protected Component savedListView;             // cached list dialog

    /**
     * Read once from AppContext, with '6' and '4' as defaults. onKeyChar sends these characters
     * when the next/prev buttons or gestures fire, so onKey sees the same characters as a physical
     * key press.
     */
    protected final char nextKey, prevKey;
    /**
     * dragEnabled is reloaded from storage in start and refreshFromConfig and decides whether the
     * close button exists. menuOpen is only stored and returned.
     */
    private boolean dragEnabled, menuOpen = false;
    protected final MapController screen;        // owning map controller
    protected final MapView pointMapper;               // converts between map and screen coordinates
    protected final UIHelper metrics;             // screen dimensions + icon metrics
    /**
     * Scratch point shared by every drawing and projection helper. Its contents only mean
     * something between the write and the read inside one call.
     */
    protected final Point tempPoint = new Point();

    /**
     * Image handed out by getCursor and replaced through setCursor.
     */
    protected Image cursor;

    protected ViewProvider highlightProvider;      // provides the popup for the selected item
    protected TreeNode highlightItem;
    protected DestinationFormatter listDialog;            // list display dialog reference
    protected RouteLoader detailsDialog;           // details popup dialog reference

    protected BaseResolver layout;                    // item size and anchor lookup
    protected Component currentView;               // currently active dialog
    /**
     * Its kind byte is the screen state read throughout: 0 none, 1 map highlight, 2 details
     * dialog, 3 list dialog.
     */
    protected ByteStream itemList;                // items and selection state
    /**
     * updateState reuses savedDetailsView only while the list's current index still equals this
     * value.
     */
    protected int savedIndex;               // item index of the cached details dialog

    /**
     * Supplies the projection that canDropOn uses to match panorama geometry against a point.
     */
    protected final TrackController context;
    /**
     * active is set by start and cleared by reset. While it is false, updateState returns at once.
     */
    protected boolean focused, active;
    /**
     * pushView keeps at most four entries by disposing the oldest first. clearRecentViews disposes
     * every entry except the view still current.
     */
    private final Vector recentViews = new Vector(4); // replaced views awaiting disposal
    /**
     * Only stored by setPendingIndex and returned by getPendingIndex.
     */
    private int pendingIndex = -1;
    /**
     * canPair and canHandleKey store their outcome here, so the restriction checks run once per
     * selection until resetSelection puts it back to 0.
     */
    private int choiceState = 0;                  // 0 = unchecked, 1 = rejected, 2 = accepted
    private boolean keepState = true;             // when set, cached views are released on each state update
    /**
     * Long.MIN_VALUE means no tick has been seen yet, so the first advanceTimer call only records
     * the time.
     */
    private long lastTick = Long.MIN_VALUE;       // last timer tick timestamp
    private ViewAttachListener listener;          // lifecycle listener
    private LayerListener host;                   // host render callback
    private int reserved = 0;

    /**
     * Reads the next/prev key codes and asks the component factory for the list dialog, the
     * details panel and the highlight provider, each built with this as owner. createLayout is
     * overridable and runs here, before any subclass field initializers.
     */
    protected BaseListScreen(MapController screen, MapView mapView, TrackController context) {
        this.screen = screen;
        this.pointMapper = mapView;
        this.metrics = UIHelper.getInstance();
        this.context = context;

        final AppContext appContext = AppContext.getInstance();
        // getKeyCode returns an int, which is narrowed to the char compared in key handling.
        nextKey = (char) appContext.getKeyCode("NextKey", '6');
        prevKey = (char) appContext.getKeyCode("PrevKey", '4');
        PlaceComponentFactory factory = PlaceComponentFactory.getInstance();
        listDialog = factory.createScreen(this);
        detailsDialog = factory.createPanel(this);
        highlightProvider = factory.createHeader(this);
        layout = createLayout();
    }

    /**
     * The three-argument constructor leaves itemList null and places no buttons; this one sets the
     * list and lays out the buttons.
     */
    protected BaseListScreen(MapController screen, MapView mapView, TrackController context, ByteStream itemList) {
        this(screen, mapView, context);
        this.itemList = itemList;
        // dragEnabled is still false at this point, so the close button is released here and only
        // placed after start or refreshFromConfig.
        layoutButtons();
    }

    // Returns Y of the button row.
    private int getButtonRowY() {
        // Example: with screen height 480, line height 20 and touch size 40, the row sits at 480 -
        // (20 + 40) = 420.
        return metrics.getScreenHeight() - (metrics.getLineHeight() + metrics.getTouchSize());
    }

    // Y one touch-size above the button row.
    private int innerHeight() {
        // With the same numbers, 420 - 40 = 380, the Y used for the close button.
        return getButtonRowY() - metrics.getTouchSize();
    }

    /**
     * Prev sits one strip left of next, which sits one strip left of the right edge.
     */
    private int prevButtonX() {
        return nextButtonX() - metrics.getStripHeight();
    }

    private int nextButtonX() {
        return rightEdgeX() - metrics.getStripHeight();
    }

    /**
     * Example: with screen width 320 and strip 40, the right edge is 280 in one pane and 240 in
     * two panes. Next is then 240 or 200, and prev 200 or 160.
     */
    private int rightEdgeX() {
        // Two-pane layouts reserve one more strip on the right
        int width = metrics.getScreenWidth() - metrics.getStripHeight();
        return AppContext.getInstance().isTwoPane() ? width - metrics.getStripHeight() : width;
    }

    private int doneButtonX() {
        return rightEdgeX();
    }

    private int extraButtonX() {
        // The extra button is pinned to the top-left corner, at (0,0) together with extraButtonY.
        return 0;
    }

    private int extraButtonY() {
        return 0;
    }

    // Create prev/next navigation buttons at bottom of screen.
    private void placeNavButtons() {
        // Each button gets its own code and this as its handler; onChange later tells presses
        // apart by comparing the item with these fields.
        prevButton = NodeFactory.getInstance().createNode(prevButtonX(), getButtonRowY(), 3, this);
        nextButton = NodeFactory.getInstance().createNode(nextButtonX(), getButtonRowY(), 0x04, this);
    }

    // Create done-button; only present in two-pane layouts.
    private void placeDoneButton() {
        // Outside two-pane layouts the field becomes null, so drawDoneButton, dispatchGesture and
        // onChange skip it.
        doneButton = AppContext.getInstance().isTwoPane()
                ? NodeFactory.getInstance().createNode(rightEdgeX(), getButtonRowY(), 0x05, this)
                : null;
    }

    // Create close button at inner-height Y (two-pane mode only).
    private void placeCloseButton() {
        // Without a factory instance, closeButton keeps its earlier value.
        if (NodeFactory.getInstance() != null) {
            closeButton = AppContext.getInstance().isTwoPane()
                    ? NodeFactory.getInstance().createNode(doneButtonX(), innerHeight(), 0x07, this)
                    : null;
        }
    }

    /**
     * Appends each enabled label in fixed order, from first to fourth, using the three-space
     * separator passed to StringUtil.append. Flags that are false add nothing.
     */
    protected static void appendLabels(StringBuffer buffer, boolean first, boolean second, boolean third, boolean fourth) {
        if (first)
            StringUtil.append(buffer, "   ", StringLookup.lookup(665));
        if (second)
            StringUtil.append(buffer, "   ", StringLookup.lookup(616));
        if (third)
            StringUtil.append(buffer, "   ", StringLookup.lookup(549));
        if (fourth)
            StringUtil.append(buffer, "   ", StringLookup.lookup(159));
    }

    /**
     * Draws the layout anchor of item index at screen position (x, y); without a paint context
     * nothing is drawn.
     */
    private void drawLayout(MapViewport paintContext, int x, int y, int index) {
        if (paintContext != null)
            ImageAnchor.draw(getLayoutOf(index), paintContext, x, y);
    }

    /**
     * The onPrepareList hook runs before the overlay is fetched, so subclasses can fill the list
     * first. The overlay may be null, and updateState then falls back to enterListState.
     */
    private void openListDialog() {
        if (listDialog == null)
            throw new RuntimeException("No ListDialog for: " + String.valueOf(getClass()));
        onPrepareList();
        currentView = listDialog.getOverlay();
    }

    /**
     * Only EditableItem views are refreshed. visit calls this for callback 9.
     */
    private void refreshDialog() {
        if (currentView != null && currentView instanceof EditableItem)
            currentView.refresh();
    }

    /**
     * Each release resets the button and nulls the field, so drawing and touch dispatch skip it
     * and layoutButtons can build a new one.
     */
    private void releaseNavButtons() {
        if (prevButton != null) {
            prevButton.reset();
            prevButton = null;
        }
        if (nextButton != null) {
            nextButton.reset();
            nextButton = null;
        }
    }

    private void releaseDoneButton() {
        if (doneButton != null) {
            doneButton.reset();
            doneButton = null;
        }
    }

    private void releaseCloseButton() {
        if (closeButton != null) {
            closeButton.reset();
            closeButton = null;
        }
    }

    private void releaseExtraButton() {
        if (extraButton != null) {
            extraButton.reset();
            extraButton = null;
        }
    }

    // Obtains a highlight popup from the provider and notifies the listener.
    private EditableItem resolveHighlight() {
        onBeforeClose();
        EditableItem result = null;
        if (highlightProvider != null) {
            EditableItem provided = highlightProvider.getView();
            if (provided != null) {
                result = provided;
                if (listener != null)
                    listener.onAttachWith(this, result);
            }
        }
        return result;
    }

    // Opens the details dialog as the current view.
    private void openDetailsDialog() {
        if (detailsDialog == null)
            throw new RuntimeException("No DetailsDialog for: " + getClass());
        onDetailsOpen();
        currentView = detailsDialog.loadRoute();
    }

    /**
     * Returns the binding's Integer value, or -1 when it holds anything else. isBoundKey passes
     * the value to visit as a callback code.
     */
    private static int codeOf(Layer binding) {
        int code = -1;
        Object obj = binding.getValue();
        if (obj != null && obj instanceof Integer)
            code = ((Integer) obj).intValue();
        return code;
    }

    // True if the panorama's projected geometry matches the point.
    private boolean canDropOn(TreeNode node, E6Point point) {
        if (node == null)
            return false;
        // Only panoramas (object type 0) can match, and only while a projection is available.
        // Geometry type 2 is handled as a Line and type 3 as a Polygon.
        if (node.getCategory() != 0 || context.getProjection() == null)
            return false;
        // Category 0 was checked above, so the cast holds.
        Panorama node2 = (Panorama) node;
        ZoomLevel m = pointMapper.getZoom();
        Geometry itemRef = node2.getGeometryRef();
        if (itemRef == null)
            return false;
        // The geometry is projected at the current zoom and then matched against the point by the
        // Line or Polygon test. Any other geometry type does not match.
        switch (itemRef.getType()) {
            case 2:
                E6Point ip = context.getProjection().project((Line) itemRef, m);
                return Line.matches(ip, point, m);
            case 3:
                E6Point ip2 = context.getProjection().project((Polygon) itemRef, m);
                return Polygon.matches(ip2, point, m);
            default:
                return false;
        }
    }

    /**
     * Overridable switches, read by layoutButtons, drawOverlays and showsButtons, that decide
     * which on-map buttons exist.
     */
    protected boolean hasNavButtons() {
        return true;
    }

    protected boolean hasMenuButton() {
        return true;
    }

    protected boolean isRestorable() {
        return false;
    }

    protected boolean hasExtraButton() {
        return false;
    }

    // Builds an ActionResult for the task queue.
    private ActionResult newEvent(int eventCode, Object param) {
        return new ActionResult(eventCode, param);
    }

    /**
     * Draws buttons in a fixed order: prev/next, then done (two-pane with menu button), then close
     * (two-pane with drag enabled), then extra. Nothing is drawn while the feature flag is off.
     */
    private void drawOverlays(MapViewport paintContext) {
        if (!AppContext.getInstance().isFeatureOn())
            return;
        if (paintContext == null)
            return;

        if (hasNavButtons())
            drawNavButtons(paintContext);

        if (AppContext.getInstance().isTwoPane() && hasMenuButton())
            drawDoneButton(paintContext);

        if (AppContext.getInstance().isTwoPane() && isDragEnabled())
            drawCloseButton(paintContext);

        if (!AppContext.getInstance().isFeatureOn())
            return;

        if (hasExtraButton())
            drawExtraButton(paintContext);
    }

    /**
     * tempPoint is zeroed first because other drawing code leaves projected coordinates in it.
     */
    private void drawDoneButton(MapViewport paintContext) {
        tempPoint.setPosition(0, 0);
        if (doneButton != null) {
            doneButton.setEnabled(true);
            doneButton.layout(tempPoint, paintContext);
        }
    }

    // Non-panorama items are always drawn; flagged panoramas only when isTypeThree() holds.
    private boolean isDrawable(TreeNode node) {
        if (node.getCategory() != 0)
            return true;
        Panorama panorama = (Panorama) node;
        return !panorama.isFlagged() || panorama.isTypeThree();
    }

    private void drawCloseButton(MapViewport paintContext) {
        tempPoint.setPosition(0, 0);
        if (closeButton != null) {
            closeButton.setEnabled(true);
            closeButton.layout(tempPoint, paintContext);
        }
    }

    /**
     * The enabled state is recomputed on every paint from hasPrevious and hasNext, so the buttons
     * follow selection changes without separate updates.
     */
    private void drawNavButtons(MapViewport paintContext) {
        tempPoint.setPosition(0, 0);
        if (prevButton != null) {
            prevButton.setEnabled(hasPrevious());
            prevButton.layout(tempPoint, paintContext);
        }
        if (nextButton != null) {
            nextButton.setEnabled(hasNext());
            nextButton.layout(tempPoint, paintContext);
        }
    }

    private void drawExtraButton(MapViewport paintContext) {
        tempPoint.setPosition(0, 0);
        if (extraButton != null) {
            extraButton.setEnabled(true);
            extraButton.layout(tempPoint, paintContext);
        }
    }

    /**
     * Rebuilds when the feature is off with no dialog open, or when the subclass asks for it
     * through shouldRefresh.
     */
    public void refreshIfNeeded() {
        if (needsRebuild() || shouldRefresh())
            refreshScreen();
    }

    /**
     * In the highlight state (kind 1), handleNavigate re-enters that state. Otherwise the open
     * dialog, if any, handles going back.
     */
    public void navigateBack() {
        if (itemList.getKind() == 1)
            handleNavigate();
        else if (currentView != null)
            currentView.goBack();
    }

    /**
     * Switches to kind 3 so that updateState shows the list dialog.
     */
    protected void commitAndExit() {
        itemList.setKind((byte) 3);
        updateState();
    }

    /**
     * True past the first item, and also when nothing is selected (kind 0). Example: index 0 in
     * kind 1 gives false.
     */
    protected boolean hasPrevious() {
        return itemList.getIndex() > 0 || itemList.getKind() == 0;
    }

    // True while the current index is before the last item.
    protected boolean hasNext() {
        // Example: with 5 items, index 3 gives true and index 4 gives false. An empty list at
        // index -1 compares -1 < -1 and gives false.
        return itemList.getIndex() < itemList.getTotal() - 1;
    }

    public boolean isDetailsEnabled() {
        return true;
    }

    @Override
    public ViewportConfig[] getItems() {
        return null;
    }

    public boolean isClosable() {
        return true;
    }

    public String getLabel() {
        return null;
    }

    public Image getCursor() {
        return cursor;
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean isModal() {
        return false;
    }

    protected boolean canCommit() {
        return true;
    }

    public Layer[] getLayers() {
        return null;
    }

    /**
     * Searches in priority order: the current selection first, then the first direct hit in list
     * order, then the first panorama geometry match. Returns -1 when none match.
     */
    public int getIndexOf(E6Point point) {
        int idx = itemList.getIndex();
        if (idx >= 0 && canPlaceAt(itemList.getItem(idx), point, null))
            return idx;

        // Check all nodes for a direct hit
        for (int i = 0; i < itemList.getTotal(); i++) {
            if (canPlaceAt(itemList.getItem(i), point, null))
                return i;
        }

        // Check all nodes for a geometry match
        for (int i = 0; i < itemList.getTotal(); i++) {
            if (canDropOn(itemList.getItem(i), point))
                return i;
        }

        return -1;
    }

    public abstract int getItemWidth(TreeNode node);

    // Distance from the item's anchored position to the point.
    protected long distanceTo(TreeNode node, E6Point point) {
        ZoomLevel m = pointMapper.getZoom();
        E6Point itemPoint = node.getLatLng();
        if (itemPoint == null)
            return Long.MAX_VALUE;
        int align = measureItem(node);
        int w = getItemAnchor(node);
        int h = getItemOffsetY(node);
        int dy = 0, dx = 0;
        switch (align) {
            case 0:
                dy = 0;
                dx = -h / 2;
                break;
            case 2:
                dy = -w / 2;
                dx = -h / 2;
                break;
            case 3:
                dy = -metrics.getByteOffsetY(node.getKind()) / 2;
                dx = -metrics.getByteOffsetX(node.getKind()) / 2;
                break;
        }
        if (dy != 0 || dx != 0) {
            itemPoint = itemPoint.offset(dy, dx, m);
        }
        return point.distanceTo(itemPoint, m);
    }

    // Returns a map center that keeps the selected item and its popup on screen, and moves the map there.
    public E6Point revealHighlight(E6Point center, boolean animated) {
        TreeNode node = getCurrentItem();
        if (node != null) {
            E6Point itemPoint = node.getLatLng();
            if (itemPoint != null) {
                // A popup is resolved here only to measure it; it is not stored in highlight.
                // resolveHighlight also notifies the listener.
                EditableItem popup = resolveHighlight();
                if (popup != null) {
                    Point centerPos = pointMapper.toScreen(center);
                    Point itemPos = pointMapper.toScreen(itemPoint);
                    // The horizontal offset includes getItemWidth, the same item shift used when
                    // centering on the selection.
                    int dx = itemPos.x - centerPos.x + getItemWidth(node);
                    int dy = itemPos.y - centerPos.y;
                    byte style = node.getKind();
                    int[] size = popup.getBounds();
                    int width = Math.max(metrics.getGlyphWidth(style), size[0]);
                    int height = metrics.getGlyphHeight(style) + size[1];
                    int screenWidth = metrics.getScreenWidth();
                    int screenHeight = metrics.getScreenHeight();
                    // Example: with screen width 320, dx 150 and width 60, 150 + 30 = 180 > 160.
                    // Since dx > 0, the shift is -(160 - 150 - 30) = 20, which moves the center 20
                    // pixels right so the popup fits.
                    int shiftX = Math.abs(dx) + width / 2 > screenWidth / 2
                            ? dx > 0 ? -(screenWidth / 2 - dx - width / 2) : screenWidth / 2 + dx - width / 2
                            : 0;
                    // Example: with screen height 480, dy -200, bottom offset 0 and height 80, 200
                    // + 80 = 280 > 240. Since dy is not positive, the shift is -200 + 240 - 80 - 0
                    // = -40, which moves the center up 40 pixels.
                    int shiftY = -dy + getBottomOffset() + height > screenHeight / 2 || dy > screenHeight / 2
                            ? dy > 0 ? dy - screenHeight / 2 : dy + screenHeight / 2 - height - getBottomOffset()
                            : 0;
                    Point target = new Point();
                    target.x = shiftX + centerPos.x;
                    target.y = shiftY + centerPos.y;
                    E6Point result = pointMapper.pointAt(target.x, target.y);
                    // An animated move goes through the controller. Otherwise any running motion
                    // is stopped and the center is set directly.
                    if (animated) {
                        screen.moveTo(result, false);
                        return result;
                    }
                    screen.stopMotion();
                    pointMapper.setCenter(result);
                    return result;
                }
            }
        }
        // Without an item, a position or a popup, the map is not moved and the given center comes
        // back unchanged.
        return center;
    }

    @Override
    public void finish() {
        enterListState();
    }

    /**
     * Maps 1, 2 and 3 to the highlight, details and list entry points; other values are ignored.
     */
    public void dispatchState(byte state) {
        switch (state) {
            case 1:
                enterListState();
                break;
            case 2:
                enterDetailState();
                break;
            case 3:
                commitAndExit();
                break;
        }
    }

    /**
     * Queues the event on the controller's results, then opens the details dialog.
     */
    protected void postEvent(int code, Object param) {
        screen.getResults().push(newEvent(code, param));
        enterDetailState();
    }

    /** Posts the event to the layer (postEvent), as a command sent to it from outside. */
    public void dispatch(int code, Object param) {
        postEvent(code, param);
    }

    /**
     * Picks a log group from the layer kind. Kinds without a group log nothing. The row index,
     * action and result are joined as r=, a= and s= fields.
     */
    protected void logAction(int index, String action, String result) {
        String group;
        switch (getKind()) {
            case 0:
                group = "0";
                break;
            case 1:
                group = "dd";
                break;
            case 6:
            case 7:
            case 11:
            case 14:
            case 16:
                group = "ct";
                break;
            default:
                return;
        }
        Log2.logEvent((short) 18, group, Log2.join(new String[]{
                "r=" + index,
                "a=" + action,
                "s=" + result
        }));
    }

    /**
     * The base fills only the layer kind and the event type; subclasses may add item data.
     */
    public void fillEvent(EventBuilder builder, TreeNode node, int actionType) {
        builder.setValue(getKind());
        builder.setEventType(actionType);
    }

    /**
     * isItemEnabled can veto the event type, and then nothing is built or posted.
     */
    public final void fireEvent(TreeNode node, int evtType) {
        if (isItemEnabled(evtType)) {
            final EventBuilder builder = new EventBuilder();
            fillEvent(builder, node, evtType);
            builder.post();
        }
    }

    protected abstract void bindItems(ByteStream byteStream);

    /**
     * Only visible items are tested. Hits strictly closer than maxDistance are added with their
     * list position.
     */
    public void collectNearby(Vector results, E6Point point, int maxDistance) {
        for (int i = 0; i < itemList.getTotal(); i++) {
            TreeNode node = itemList.getItem(i);
            if (node.isVisible()) {
                long distance = distanceTo(node, point);
                if (distance < maxDistance)
                    results.addElement(FeatureHit.ofFeature(this, node, i, distance));
            }
        }
    }

    protected void drawItems(MapViewport paintContext) {
        drawItems(paintContext, itemList);
    }

    /**
     * Items without a position are skipped. The glyph is drawn at the projected screen point,
     * chosen by the item's kind.
     */
    protected void drawItem(MapViewport paintContext, TreeNode node) {
        E6Point point = node.getLatLng();
        if (point != null) {
            pointMapper.project(point, tempPoint);
            metrics.drawGlyphByType(paintContext.getCanvas(), node.getKind(), tempPoint.x, tempPoint.y);
        }
    }

    /**
     * getValue(i) gives the item index for the i-th draw position, so drawing follows that order.
     * Null or non-drawable items are skipped.
     */
    protected void drawItems(MapViewport paintContext, ByteStream items) {
        if (paintContext != null) {
            int total = items.getTotal();
            for (int i = 0; i < total; i++) {
                TreeNode node = items.getItem(items.getValue(i));
                if (node != null && isDrawable(node))
                    drawItem(paintContext, node);
            }
        }
    }

    public final void setCursor(Image image) {
        cursor = image;
    }

    /**
     * Hidden or positionless items leave the map where it is. A non-zero item width offsets the
     * target, as in selectIndex, before the animated or immediate move.
     */
    protected void centerOnCurrent(boolean animated) {
        TreeNode node = getCurrentItem();
        if (node != null && node.isVisible()) {
            E6Point point = node.getLatLng();
            if (point != null) {
                if (getItemWidth(node) != 0)
                    point = point.offset(getItemWidth(node), 0, pointMapper.getZoom());
                if (animated)
                    screen.moveTo(point, false);
                else {
                    screen.stopMotion();
                    pointMapper.setCenter(point);
                }
            }
        }
    }

    /**
     * Builds a key event from a character and code and routes it through dispatchKey, so button
     * and gesture presses reach the same handlers as real keys.
     */
    protected final boolean onKeyChar(char key, int code) {
        return dispatchKey(new KeyEventData(key, key, code, false));
    }

    public boolean isItemEnabled(int evtType) {
        return true;
    }

    protected boolean isHit(int x, int y) {
        return highlight != null && highlight.isHit(x, y);
    }

    /**
     * Callback 5 logs an error for an empty URL; otherwise it posts the URL as a text event and
     * opens it. Callback 9 refreshes the dialog. Other callbacks return false, so isBoundKey
     * reports the key as unhandled.
     */
    @Override
    public boolean visit(int callback, int id, Object obj) {
        switch (callback) {
            case 0x05: {
                String url = (String) obj;
                if (StringUtil.isEmpty(url))
                    Log2.logError("LaunchUrl", new RuntimeException("missing url"));
                else {
                    postString(url);
                    screen.openUrl(url);
                }
                return true;
            }
            case 0x09:
                refreshDialog();
                return true;
        }
        return false;
    }

    /**
     * Stores the index through selectIndexAndRefresh and moves the map to the list's last item.
     * With openDialog it logs the select, queues event 8 and opens details; without it, it logs an
     * "o"/"c" action. The result is true whenever selection is allowed.
     */
    protected boolean selectIndex(int index, boolean openDialog) {
        // A layer whose items may not be selected leaves the tap unhandled.
        if (!allowsSelection())
            return false;
        selectIndexAndRefresh(index);
        TreeNode it = getCurrentItem();
        E6Point ip = itemList.getLastItem().getLatLng();
        if (ip != null) {
            if (getItemWidth(it) != 0)
                ip = ip.offset(getItemWidth(it), 0, pointMapper.getZoom());
            screen.moveTo(ip, false);
        }

        if (openDialog) {
            logAction(itemList.getIndex(), "s", "t");
            screen.getResults().push(newEvent(0x08, null));
            enterDetailState();
        } else logAction(index, "o", "c");

        return true;
    }

    /**
     * False when canHandleKey rejects the point or when positionFlags is 2; true for every other
     * flag value.
     */
    public boolean isInside(E6Point point, int positionFlags) {
        boolean result;
        if (!canHandleKey(point))
            result = false;
        else {
            switch (positionFlags) {
                case 2:
                    result = false;
                    break;
                default:
                    result = true;
            }
        }
        return result;
    }

    /**
     * Both points must pass the paint buffer restriction, and the answer is kept in choiceState.
     * Example: if the first call fails on one point, later calls return false even for other
     * points until resetSelection or setChoiceState changes the state.
     */
    public boolean canPair(E6Point point, E6Point point2) {
        if (point == null || point2 == null || !NavSettings.getInstance().isAlwaysOn())
            return false;
        if (choiceState != 0) {
            return choiceState == 2;
        }
        if (screen.getPaintBuffer().applyRestriction(1, point, false)
                && screen.getPaintBuffer().applyRestriction(1, point2, false)) {
            choiceState = 2;
            return true;
        } else {
            choiceState = 1;
            return false;
        }
    }

    /**
     * The replace and goto bindings act like the done key. Other bindings holding an Integer
     * become visit callbacks, and anything else is unhandled.
     */
    public boolean isBoundKey(Layer layer) {
        if (KeyBindings.replaceKey.equals(layer) || KeyBindings.gotoKey.equals(layer))
            return pressDone();
        final int code = codeOf(layer);
        if (code != -1)
            return visit(code, -1, null);
        return false;
    }

    /**
     * With no dialog open, a tap on the highlight popup opens details, a tap on an item selects
     * it, and a tap elsewhere or a dismiss closes the selection. With a dialog open, the dialog's
     * hit test runs first, and next/prev gestures become key characters.
     */
    public boolean handleGesture(GestureEvent2 gestureEvent) {
        if (isInListMode() || currentView == null) {
            // Taken before closeDialog, which clears the highlight and resets the kind.
            final boolean hasHighlight = highlight != null && itemList.getKind() == 1;
            boolean handleClose = false;
            if (gestureEvent.isSelect() || gestureEvent.isLongTap()) {
                if (hasHighlight && isHit(gestureEvent.getX(), gestureEvent.getY())) {
                    if (gestureEvent.isSelect()) {
                        logAction(itemList.getIndex(), "s", "t");
                        return onChange(highlight);
                    }
                    return true;
                }
                final int idx = getIndexOf(pointMapper
                        .pointAt(gestureEvent.getX(), gestureEvent.getY()));
                if (idx >= 0)
                    return selectIndex(idx, false);
                handleClose = true;
            } else if (gestureEvent.isDismiss())
                handleClose = true;
            if (handleClose) {
                logAction(-1, "c", "c");
                closeDialog();
                // After a highlight is closed by a tap, the tap is consumed so it does not reach
                // the map. A dismiss gesture is not consumed.
                if (hasHighlight && !gestureEvent.isDismiss())
                    return true;
            }
            return false;
        }
        if (currentView.hitTest(gestureEvent) == 2001)
            return true;
        if (gestureEvent.isNext())
            return onKeyChar(nextKey, 0);
        if (gestureEvent.isPrev())
            return onKeyChar(prevKey, 0);
        return false;
    }

    protected abstract boolean onKey(KeyEventData keyEvent);

    // True when the visible item is hit at the given point.
    protected boolean canPlaceAt(TreeNode node, E6Point dropPoint, Canvas2 canvas) {
        if (node == null || !node.isVisible())
            return false;
        E6Point pt = node.getLatLng();
        // Alignment 3 adds the glyph byte offsets. The hit test itself runs in the map panel with
        // the item's position, alignment and sizes.
        int t = measureItem(node);
        int w = getItemAnchor(node);
        int h = getItemOffsetY(node);
        int bY = 0, bX = 0;
        if (t == 3) {
            bY = metrics.getByteOffsetY(node.getKind());
            bX = metrics.getByteOffsetX(node.getKind());
        }
        return screen.getMapPanel().canPlaceAt(dropPoint, pt, t, w, h, bY, bX, canvas);
    }

    /**
     * Different kinds never match. Two pinned screens match when their labels are equal after
     * lowercasing and trimming, so pinned subclasses need a non-null getLabel. All other screens
     * use equals.
     */
    public boolean isSameScreen(BaseListScreen other) {
        if (getKind() != other.getKind())
            return false;
        else if (isPinned() && other.isPinned()) {
            String tg = other.getLabel().toLowerCase().trim();
            String my = getLabel().toLowerCase().trim();
            return my.equals(tg);
        } else
            return equals(other);
    }

    @Override
    public boolean onChange(ItemAction item) {
        if (prevButton != null && item == prevButton) {
            return onKeyChar(prevKey, 0);
        } else if (nextButton != null && item == nextButton) {
            return onKeyChar(nextKey, 0);
        } else if (doneButton != null && item == doneButton) {
            return pressDone();
        } else if (closeButton != null && item == closeButton) {
            screen.saveLocationMemory(true);
            return true;
        } else if (highlight != null && item == highlight) {
            enterDetailState();
            return true;
        }
        return false;
    }

    /**
     * A null view is rejected with false, which updateState uses to decide whether to open a fresh
     * dialog.
     */
    protected boolean setCurrentView(Component view) {
        if (view != null) {
            currentView = view;

            onViewChanged();
            return true;
        }

        return false;
    }

    @Override
    public boolean onClear(ItemAction item) {
        return false;
    }

    protected boolean readState(DataInput dataInput) throws IOException {
        return true;
    }

    /**
     * True when the feature flag is off and no dialog is open.
     */
    public boolean needsRebuild() {
        return !AppContext.getInstance().isFeatureOn() && !isDialogOpen();
    }

    /**
     * Drops to kind 0, clears the highlight, queues the current view and then disposes every
     * queued view.
     */
    public void closeDialog() {
        itemList.setKind((byte) 0);
        clearHighlight();
        resetSelection();
        clearRecentViews();
    }

    public boolean isInListMode() {
        return !isDialogOpen();
    }

    public boolean isSticky() {
        return false;
    }

    /**
     * True in the highlight and details states.
     */
    protected boolean isBrowsing() {
        return itemList.getKind() == 1 || itemList.getKind() == 2;
    }

    // Panoramas with geometry of type 2 or 3 use the map center; other items use their own position.
    protected E6Point getItemPoint(TreeNode node) {
        if (node.getCategory() == 0) {
            Panorama n = (Panorama) node;
            Geometry ref = n.getGeometryRef();
            // A panorama without geometry has no point at all.
            if (ref == null)
                return null;
            if (ref.getType() == 2 || ref.getType() == 3)
                return pointMapper.getCenter();
        }
        return node.getLatLng();
    }

    /**
     * Needs both a view and kind 2 or 3; kind 2 with a null view does not count as open.
     */
    public final boolean isDialogOpen() {
        return currentView != null && (itemList.getKind() == 2 || itemList.getKind() == 3);
    }

    public final boolean isHighlightActive() {
        return highlight != null && itemList.getKind() == 1;
    }

    public void clearHighlight() {
        if (highlight != null) {
            highlight.reset();
            highlight = null;
            highlightItem = null;
            if (listener != null)
                listener.onAttach(this);
        }
    }

    /**
     * A new popup is resolved only when the selected node changed. Otherwise the existing one is
     * kept, and setKeepState forces a new resolve by clearing highlightItem. Action 5 is fired on
     * every successful call.
     */
    public boolean activateHighlight() {
        TreeNode node = getCurrentItem();
        if (node == null) {
            clearHighlight();
            return false;
        }
        if (node != highlightItem) {
            EditableItem btn = resolveHighlight();
            if (btn == null) {
                clearHighlight();
                return false;
            }
            highlight = btn;
            highlightItem = node;
        }
        fireAction(0x05);
        return true;
    }

    /**
     * Expects currentView to be set, since the selection is read from it directly.
     */
    protected int getSlot() {
        return currentView.getSelection();
    }

    /**
     * Counts non-panorama items and panoramas that are not type three. Example: two panoramas, one
     * of them type three, plus no other item gives 1, so the result is true.
     */
    public boolean hasSingleItem() {
        int total = 0;
        if (itemList != null)
            for (int i = 0; i < itemList.getTotal(); i++) {
                final TreeNode n = itemList.getItem(i);
                if (n.getCategory() == 0) {
                    if (!((Panorama) n).isTypeThree())
                        total++;
                } else
                    total++;
            }
        return total == 1 ? true : false;
    }

    /**
     * True as soon as one item has a position; false for an empty or null list.
     */
    public boolean hasLinkedItems() {
        if (itemList != null)
            for (int i = 0; i < itemList.getTotal(); i++) {
                final TreeNode n = itemList.getItem(i);
                if (n != null && n.getLatLng() != null)
                    return true;
            }
        return false;
    }

    /**
     * Advances prev, next, done and extra by zero time.
     */
    public void resetButtonState() {
        if (nextButton != null)
            nextButton.advance(0);
        if (prevButton != null)
            prevButton.advance(0);
        if (doneButton != null)
            doneButton.advance(0);
        if (extraButton != null)
            extraButton.advance(0);
    }

    public boolean allowsBack() {
        return true;
    }

    /**
     * Clears the resolver's layout data and reports false.
     */
    protected boolean resetLayout() {
        layout.reset();
        return false;
    }

    public ZoomLevel getZoom() {
        return pointMapper.getZoom();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isChoiceConfirmed() {
        return choiceState == 2;
    }

    public final int getPendingIndex() {
        return pendingIndex;
    }

    /**
     * Passes the current list back through setItems; since it is the same object, cached views are
     * kept. The result comes from canCommit.
     */
    public final boolean commitSelection() {
        if (itemList != null)
            setItems(itemList);
        return canCommit();
    }

    /**
     * Rereads the drag setting so layoutButtons can place or release the close button.
     */
    public void refreshFromConfig() {
        dragEnabled = screen.getStorage().isDragEnabled();
        layoutButtons();
    }

    /**
     * Done is the '#' character with code 13, routed like any key.
     */
    public final boolean pressDone() {
        return onKeyChar('#', 13);
    }

    /**
     * True only when a dialog is open and that dialog can be cancelled.
     */
    public boolean canRetreat() {
        if (isDialogOpen() && currentView.isCancelable())
            return true;
        return false;
    }

    protected void onDismiss() {
    }

    protected void onPrepareList() {
    }

    protected void onPrepare() {
    }

    MapController getScreen() {
        return screen;
    }

    public BaseResolver getLayout() {
        return layout;
    }

    // Position passed to the list dialog when it is shown.
    protected int getScrollOffset() {
        // Example: index 2 with details enabled gives 3; handleListKey subtracts the same offset
        // to map the row back.
        return itemList.getIndex() + getDetailsOffset();
    }

    /**
     * Sets keepState so updateState releases cached views, then re-enters the current state: 3
     * list, 2 details, 1 highlight. Kind 0 only sets the flag.
     */
    public void handleNavigate() {
        setKeepState(true);
        if (itemList.getKind() == 3)
            commitAndExit();
        else if (itemList.getKind() == 2)
            enterDetailState();
        else if (itemList.getKind() == 1)
            enterListState();
    }

    /**
     * Each button is created when its hook allows it and released otherwise. With the feature flag
     * off, nothing changes.
     */
    protected void layoutButtons() {
        if (!AppContext.getInstance().isFeatureOn())
            return;

        if (hasNavButtons())
            placeNavButtons();
        else
            releaseNavButtons();

        if (hasMenuButton())
            placeDoneButton();
        else
            releaseDoneButton();

        if (isDragEnabled())
            placeCloseButton();
        else
            releaseCloseButton();

        if (hasExtraButton())
            placeExtraButton();
        else
            releaseExtraButton();
    }

    public byte getState() {
        return itemList.getKind();
    }

    /**
     * The current view is queued rather than disposed at once. The timer and the cached choice are
     * reset so the next selection starts fresh.
     */
    protected void resetSelection() {
        if (currentView != null) {
            pushView(currentView);
            currentView = null;
        }
        lastTick = Long.MIN_VALUE;
        choiceState = 0;
    }

    // Release all cached views (list + details).
    protected void releaseViews() {
        releaseBaseView();
        releaseSavedDetails();
    }

    /**
     * Cached views are queued through pushView, so their disposal waits for the recent-view list.
     */
    public void releaseBaseView() {
        if (savedListView != null) {
            pushView(savedListView);
            savedListView = null;
        }
    }

    protected void releaseSavedDetails() {
        if (savedDetailsView != null) {
            pushView(savedDetailsView);
            savedDetailsView = null;
        }
    }

    /**
     * Caches the view under the current kind. Details also record the index it was built for,
     * which updateState checks before reuse.
     */
    protected void saveCurrentView() {
        switch (itemList.getKind()) {
            case 2:
                savedIndex = itemList.getIndex();
                savedDetailsView = currentView;
                return;
            case 3:
                savedListView = currentView;
                return;
            default:
                return;
        }
    }

    // Transition to the appropriate state based on itemList.getKind().
    public void updateState() {
        if (!active)
            return;
        onPrepare();
        Component current = currentView;
        // With keepState set, both caches are queued, so kinds 2 and 3 below always build fresh
        // dialogs.
        if (isKeepState())
            releaseViews();

        if (itemList.getKind() == 3) {
            if (!setCurrentView(savedListView)) {
                // Only a freshly opened list is cached, so later passes can reuse it through
                // setCurrentView.
                openListDialog();
                saveCurrentView();
            }
            clearHighlight();
            if (currentView != null)
                currentView.setSelection(getScrollOffset());
            else
                enterListState();
        } else if (itemList.getKind() == 2) {
            // Example: with savedIndex 4 and the current index 5, a fresh details dialog is built
            // even though one is cached.
            if (itemList.getIndex() != savedIndex || !setCurrentView(savedDetailsView)) {
                openDetailsDialog();
                saveCurrentView();
            }
            clearHighlight();
            if (currentView != null)
                currentView.setSelection(getDefaultIndex());
            else
                enterListState();
        } else if (itemList.getKind() == 1) {
            // In the highlight state the popup is shown and the dialog view is queued away.
            activateHighlight();
            resetSelection();
        } else {
            clearHighlight();
            resetSelection();
        }

        // The view shown before this pass is queued only when it was replaced, which defers its
        // disposal.
        if (current != null && current != currentView)
            pushView(current);

        //Remove unused detail dialogs (the list shown again, kind 3, closes the page it replaces)
        if (itemList.getKind() != 2)
            clearRecentViews();

        // Subclass hook that runs after the view, highlight and queue match the new kind.
        onStateChanged();
    }

    protected void onStateChanged() {
    }

    /**
     * The current view is spared even when it sits in the queue; the queue is emptied either way.
     */
    public void clearRecentViews() {
        for (int i = 0; i < recentViews.size(); i++) {
            final Component view = (Component) recentViews.elementAt(i);
            if (view != currentView)
                view.dispose();
        }
        recentViews.removeAllElements();
    }

    /**
     * Selection passed to the details dialog when it is shown; -1 by default.
     */
    protected int getDefaultIndex() {
        return -1;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * True while the feature flag is on and either the nav buttons or the menu button is enabled.
     */
    public boolean showsButtons() {
        return AppContext.getInstance().isFeatureOn() && (hasNavButtons() || hasMenuButton());
    }

    protected boolean isDragEnabled() {
        return dragEnabled;
    }

    protected void notifyHost() {
        if (host != null)
            host.onScreenChanged(this);
    }

    /**
     * Created at the top-left corner with code 9.
     */
    protected void placeExtraButton() {
        extraButton = NodeFactory.getInstance().createNode(extraButtonX(), extraButtonY(), 9, this);
    }

    public abstract int getKind();

    public abstract int getItemKind(TreeNode node);

    /**
     * The event is queued only in verbose mode, but the layer enters the highlight state in every
     * case.
     */
    protected void postAndClose(int what, Object extra) {
        if (AppContext.getInstance().isVerbose())
            screen.getResults().push(newEvent(what, extra));
        enterListState();
    }

    /**
     * Layers are updated first. When four views are already queued, the oldest is disposed and
     * removed before the new one is added, so at most four are kept.
     */
    protected void pushView(Component view) {
        screen.updateLayers();
        if (recentViews.size() > 3) {
            ((Component) recentViews.firstElement()).dispose();
            recentViews.removeElementAt(0);
        }

        recentViews.addElement(view);
    }

    /**
     * Draws the layout anchor for each item in draw order, skipping null items, items of kind 0
     * and items without a position.
     */
    public void drawSelectionBox(MapViewport paintContext) {
        if (paintContext == null) return;

        for (int i = 0; i < itemList.getTotal(); i++) {
            int index = itemList.getValue(i);
            final TreeNode item = itemList.getItem(index);
            if (item == null || item.getKind() == 0)
                continue;
            final E6Point itemPoint = item.getLatLng();
            if (itemPoint == null)
                continue;
            pointMapper.project(itemPoint, tempPoint);
            drawLayout(paintContext, tempPoint.x, tempPoint.y, index);
        }
    }

    // Draw the current highlight outline at the given node.
    protected void drawItemOutline(MapViewport paintContext, TreeNode node) {
        if (highlight == null)
            return;
        E6Point pt = getItemPoint(node);
        if (pt == null)
            return;

        if (highlight.isEmpty())
            pointMapper.project(pt, tempPoint);
        else
            pointMapper.fillOffsetPoint(pt, tempPoint);

        final int ox = paintContext == null ? 0 : paintContext.getPaddingLeft();
        final int oy = paintContext == null ? 0 : paintContext.getPaddingTop();
        tempPoint.setPosition(
                ox + tempPoint.x + getItemWidth(node),
                oy + tempPoint.y + getItemKind(node)
        );
        if (paintContext != null || !highlight.isEmpty()) {
            highlight.layout(tempPoint, paintContext);
        }
    }

    /**
     * Drops the cached details view unless details are shown, and the cached list view unless the
     * list is shown. These references are nulled without being queued for disposal.
     */
    public void onVisibility(boolean visible) {
        boolean changed = false;

        if (itemList != null && itemList.getKind() != 2) {
            changed = changed | (savedDetailsView != null);
            savedDetailsView = null;
        }
        if (itemList != null && itemList.getKind() != 3) {
            changed = changed | (savedListView != null);
            savedListView = null;
        }
    }

    /**
     * Checks run in this order: the point, the always-on setting, the cached choice, the
     * restriction on the point, then, when a best location is available, the restriction on that
     * location. Example: a point passes but the best fix fails, so the state becomes 1 and later
     * calls return false until the state is reset.
     */
    public boolean canHandleKey(E6Point point) {
        if (point == null || !NavSettings.getInstance().isAlwaysOn())
            return false;
        if (choiceState != 0) {
            return choiceState == 2;
        }

        if (!screen.getPaintBuffer().applyRestriction(1, point, false)) {
            choiceState = 1;
            return false;
        }
        final LocationProviderSet gls = LocationProviderSet.getInstance();
        final E6Point bestPoint;
        if (gls == null || !gls.isBestAvailable()
                || (bestPoint = gls.getBestLocation()) == null) {
            choiceState = 2;
            return true;
        }
        if (!screen.getPaintBuffer().applyRestriction(1, bestPoint, false)) {
            choiceState = 1;
            return false;
        }
        choiceState = 2;
        return true;
    }

    /**
     * Buttons receive touches only while no dialog is open, in the order prev, next, done, close,
     * extra; the first that consumes the event wins.
     */
    public boolean dispatchGesture(GestureEvent2 gestureEvent) {
        if (isDialogOpen())
            return false;
        if (prevButton != null && prevButton.handleTouch(gestureEvent))
            return true;
        if (nextButton != null && nextButton.handleTouch(gestureEvent))
            return true;
        if (doneButton != null && doneButton.handleTouch(gestureEvent))
            return true;
        if (closeButton != null && closeButton.handleTouch(gestureEvent))
            return true;
        if (extraButton != null && extraButton.handleTouch(gestureEvent))
            return true;
        return false;
    }

    protected boolean handleKeyDown(KeyEventData keyEvent) {
        return false;
    }

    /**
     * In list state (kind 3) the select key (code 8) opens the details of the list's highlighted
     * row: the list's selection less the details row (the inverse of getScrollOffset). True when
     * handled.
     */
    protected boolean handleListKey(KeyEventData keyEvent) {
        if (itemList.getKind() != 3 || keyEvent.getCode() != 8 || currentView == null)
            return false;
        // Example: selection 3 with details enabled gives index 2; selection 0 gives -1 and is
        // rejected.
        int index = currentView.getSelection() - getDetailsOffset();
        if (index < 0 || index >= itemList.getTotal())
            return false;
        selectIndexAndRefresh(index);
        enterDetailState();
        return true;
    }

    /**
     * The view that shows the area (two or more points, e.g. SearchResult.getArea's corners): zoom
     * fitting the points, centred on the middle of their box with recenter, else on the map's
     * centre. Fewer than two points give the view shown.
     */
    protected Bounds toBounds(E6Point[] area, boolean recenter) {
        if (area == null || area.length < 2)
            return pointMapper.getView();
        E6Point center = pointMapper.getCenter();
        if (recenter) {
            int minLat = area[0].getLatitude(), maxLat = minLat;
            int minLon = area[0].getLongitude(), maxLon = minLon;
            for (int i = 1; i < area.length; i++) {
                minLat = Math.min(minLat, area[i].getLatitude());
                maxLat = Math.max(maxLat, area[i].getLatitude());
                minLon = Math.min(minLon, area[i].getLongitude());
                maxLon = Math.max(maxLon, area[i].getLongitude());
            }
            // Example: latitudes 10 and 30 give 10 + 20 / 2 = 20. The halving uses integer
            // division.
            center = new E6Point(minLat + (maxLat - minLat) / 2, minLon + (maxLon - minLon) / 2);
        }
        // The zoom comes from viewFitting for the chosen center, and the mode is taken from the
        // current view.
        return new Bounds(center, pointMapper.viewFitting(area, center), pointMapper.getView().getMode());
    }

    protected E6Point getItemPointOrNull(TreeNode node) {
        return getItemPoint(node);
    }

    protected void postAndCommit(int what, Object extra) {
        if (AppContext.getInstance().isVerbose())
            screen.getResults().push(newEvent(what, extra));
        commitAndExit();
    }

    /**
     * A different list object queues the cached dialogs, which were built for the old items. The
     * host is notified after binding.
     */
    public void setItems(ByteStream items) {
        if (items != itemList)
            releaseViews();
        bindItems(items);
        notifyHost();
    }

    /**
     * Posts event type 11 carrying the text, filled for the current item, unless isItemEnabled
     * vetoes it.
     */
    public final void postString(String text) {
        if (isItemEnabled(11)) {
            final EventBuilder builder = new EventBuilder();
            fillEvent(builder, getCurrentItem(), 11);
            builder.setText(text);
            builder.post();
        }
    }

    /**
     * Does nothing while the screen is hidden. The selection is drawn in states 1 and 2. Without a
     * dialog the prompt and buttons are shown; with a dialog the prompt is cleared and the dialog
     * is drawn at the origin.
     */
    public void paint(MapViewport paintContext) {
        if (screen.isShown()) {
            if (isBrowsing())
                drawSelection(paintContext);
            if (isInListMode()) {
                screen.setPrompt(getPrompt());
                drawOverlays(paintContext);
            }
            if (isDialogOpen()) {
                screen.setPrompt((String) null);
                if (paintContext != null)
                    currentView.draw(paintContext.getCanvas(), 0, 0);
            }
        }
    }

    protected int measureItem(TreeNode node) {
        return metrics.getTouchAlignment(node);
    }

    /**
     * Builds a styled dialog for the URL. When the layout factory gives no dialog, the URL is
     * opened by the controller.
     */
    public void showUrl(String url) {
        Definition definition = Definition.create(url, null, StringLookup.lookup(991), StringLookup.lookup(612), 1, false);
        StyledNode request = new StyledNode(null, 0, definition, null);
        Component dialog = LayoutFactory.getInstance().createStyled(request);
        if (dialog != null)
            dialog.setSelection(-1);
        else
            screen.openUrl(url);
    }

    protected void drawExtra(MapViewport paintContext) {
    }

    public boolean hasExtraBehavior() {
        return false;
    }

    /**
     * The resolver's column count is used as the anchor size in hit tests and distance offsets.
     */
    protected int getItemAnchor(TreeNode node) {
        return layout.getColumns(node);
    }

    /**
     * Draws only in the highlight state for an item with a position. Items of kind 0 get no layout
     * anchor but still get the popup outline.
     */
    protected void drawSelection(MapViewport paintContext) {
        TreeNode node = itemList.getLastItem();
        if (node != null) {
            E6Point point = node.getLatLng();
            if (itemList.getKind() == 1 && point != null) {
                if (node.getKind() != 0) {
                    pointMapper.project(point, tempPoint);
                    drawLayout(paintContext, tempPoint.x, tempPoint.y, itemList.getIndex());
                }
                drawItemOutline(paintContext, node);
            }
        }
    }

    /**
     * Forgetting highlightItem makes the next activateHighlight resolve a new popup.
     */
    public void setKeepState(boolean keepState) {
        this.keepState = keepState;
        highlightItem = null;
    }

    public boolean isPinned() {
        return false;
    }

    /**
     * Keys go first to the controller's binding, then to an open dialog, then to the active
     * highlight popup, and last to the subclass's onKey.
     */
    public final boolean dispatchKey(KeyEventData keyEvent) {
        Layer binding = screen.findBinding(keyEvent);
        if (binding != null && isBoundKey(binding))
            return true;
        if (isDialogOpen() && currentView.onKey(keyEvent))
            return true;
        if (isHighlightActive() && highlight.handleKey(keyEvent))
            return true;
        return onKey(keyEvent);
    }

    /**
     * The resolver's row count is used as the second size in hit tests and distance offsets.
     */
    protected int getItemOffsetY(TreeNode node) {
        return layout.getRows(node);
    }

    public void onPause() {
    }

    public void setMenuOpen(boolean open) {
        menuOpen = open;
    }

    public final boolean handleKeyCode(KeyEventData keyEvent) {
        return handleKeyDown(keyEvent);
    }

    /**
     * Deactivates the layer, empties the selection, queues and then disposes every view, and runs
     * the subclass hook. Buttons are released only while the feature flag is on.
     */
    public void reset() {
        active = false;
        itemList.setKind((byte) 0);
        itemList.setCount(-1);
        releaseViews();
        resetSelection();
        clearHighlight();
        clearRecentViews();
        onResetState();

        if (!AppContext.getInstance().isFeatureOn())
            return;

        releaseNavButtons();
        releaseDoneButton();
        releaseCloseButton();
        releaseExtraButton();
    }

    public void selectIndexAndRefresh(int index) {
        // setCount stores the selected index; -1 also removes the popup.
        itemList.setCount(index);
        if (index == -1)
            clearHighlight();
        // In the highlight state the popup is rebuilt for the new item. In the details state only
        // action 6 is fired, and the dialog is not rebuilt here.
        if (itemList.getKind() == 1) {
            updateState();
        }
        if (index != -1 && itemList.getKind() == 2)
            fireAction(0x06);
    }

    public void setFocused(boolean isFocused) {
        focused = isFocused;
    }

    public boolean onKeyPressed(KeyEventData keyEvent) {
        return false;
    }

    /**
     * active is set before updateState, which ignores calls while inactive. The drag flag is read
     * before layoutButtons so the close button matches storage.
     */
    public void start() {
        active = true;
        dragEnabled = screen.getStorage().isDragEnabled();
        updateState();
        layoutButtons();
        // The layer list mirrored when the layer was shown held it inactive.
        screen.getMapPanel().syncLayerInfo();
    }

    public final ImageAnchor getLayoutOf(int index) {
        return layout.getItem(index);
    }

    /**
     * Overrides the cached result of canPair and canHandleKey until the next resetSelection.
     */
    public void setChoiceState(boolean confirmed) {
        choiceState = confirmed ? 2 : 1;
    }

    public boolean isKeepState() {
        return keepState;
    }

    public final void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    public TreeNode getCurrentItem() {
        // Null in kind 0; otherwise the list's last item.
        return itemList.getKind() == 0 ? null : itemList.getLastItem();
    }

    // True while an item is selected (any kind but 0, with a last item).
    public boolean hasSelection() {
        return getCurrentItem() != null;
    }

    /**
     * Fires the action for the current item, which may be null.
     */
    public final void fireAction(int actionId) {
        fireEvent(getCurrentItem(), actionId);
    }

    protected void onDetailsOpen() {
    }

    /**
     * Sets kind 1, the map highlight state, rebuilds, then clears the overlay host's overlays.
     */
    protected void enterListState() {
        itemList.setKind((byte) 1);
        updateState();
        screen.getOverlayHost().getOverlays().clear();
    }

    protected BaseResolver createLayout() {
        // Subclasses may return their own resolver; it is built from the constructor.
        return new BaseResolver(this);
    }

    protected abstract void refreshScreen();

    protected void onBeforeClose() {
    }

    protected void enterDetailState() {
        // Sets kind 2 so updateState shows the details dialog.
        itemList.setKind((byte) 2);
        updateState();
    }

    public String getPrompt() {
        return null;
    }

    protected int getDetailsOffset() {
        // One extra row when details are enabled; used by getScrollOffset and handleListKey.
        return isDetailsEnabled() ? 1 : 0;
    }

    protected int getBottomOffset() {
        return 0;
    }

    public boolean advanceTimer() {
        // Advances the open dialog, or the highlight popup in kind 1; any other state returns
        // false.
        Stateful current;
        if (isDialogOpen())
            current = currentView;
        else {
            if (itemList.getKind() != 1)
                return false;
            current = highlight;
        }

        if (current == null)
            return false;

        long nowTicks = AppContext.getInstance().getClock().now();
        boolean needsRepaint = false;
        // Example: ticks 1000 and then 1040 advance the view by 40. The first call after a reset
        // only records 1000.
        if (lastTick != Long.MIN_VALUE)
            needsRepaint = current.advance((int) (nowTicks - lastTick));

        lastTick = nowTicks;
        return needsRepaint;
    }

    public ByteStream getItems2() {
        return itemList;
    }

    protected void onViewChanged() {
    }

    // ---- Hooks the layers override; the defaults are those of a layer that does none of it.

    /** The command that takes the layer back (PlacemarkListLayer), or null. */
    protected app.directions.Command backCommand;

    /** Handles a menu command; true when handled. */
    public boolean onCommand(app.directions.Command command) {
        return false;
    }

    /** Draws the named item on the map tile; a layer without named items draws nothing. */
    public void paintItem(MapViewport tile, String itemName) {
    }

    /** Whether the layer's second active state holds. */
    protected boolean isActive2() {
        return false;
    }

    /** Whether an event about the item makes the layer rebuild. */
    protected boolean needsRefreshFor(Panorama item) {
        return false;
    }

    /** Whether the item has a tag level (Panorama.hasTagLevel). */
    protected boolean hasTagLevel(Panorama item) {
        // Delegates to the panorama's own tag-level check.
        return item.hasTagLevel();
    }

    /** Whether the layer reloads its items on its own. */
    protected boolean shouldRefresh() {
        return false;
    }

    /** The layer's data changed. */
    public void onUpdate() {
    }

    /** The map zoomed out. */
    public void adjustZoomDown() {
    }

    /** Whether the layer handles the view component itself. */
    protected boolean canHandleComponent(Component component) {
        return false;
    }

    /** Reads the selection kept for the layer. */
    protected void loadSelection() {
    }

    /** Applies the selection kept for the layer. */
    protected void applySelection() {
    }

    /** The index of the item named by the kept selection, or -1. */
    protected int findIndexByName() {
        return -1;
    }

    /** Whether the layer may be navigated to from the map. */
    public boolean canNavigate() {
        return false;
    }

    /** Attaches the layer's own listeners; true when it has any. */
    protected boolean attachListeners() {
        return false;
    }

    /** The layer was put on the map: it attaches its own listeners. */
    public void onAttach() {
        // The result of attachListeners is ignored here.
        attachListeners();
    }

    /** The layer's state was reset. */
    protected void onResetState() {
    }

    /** Whether the layer's items come in pages. */
    public boolean isPaginated() {
        return false;
    }

    /** Whether the layer's items may be swiped through. */
    protected boolean canSwipe() {
        return false;
    }

    /** Whether items of the layer may be selected. */
    protected boolean allowsSelection() {
        // When false, selectIndex returns false without changing the selection.
        return true;
    }
}
