/*
 * Shows map layers as a list that the user can drill into. layerNames is a stack of group ids: its
 * top is the group being listed, start resets it to the root, and finish pops it. buildList counts
 * rows as it adds them: first the traffic and underground options at the root, then the group's
 * children. It records which row is which, so handleKey can act on the selected row. result is
 * returned by handleEvent and handleKey and set by visit and finish, and isActive is true when it
 * is 1 or 2. pendingRefresh tracks the confirmation dialog raised by onReady until onStop or
 * onReset closes it.
 */
package app.ui;

import view.LayerManager;
import R.Log2;
import app.directions.AccountSession;
import app.directions.ResultHandler;
import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.ImageSource;
import app.directions.LifecycleListener;
import app.directions.NavSettings;
import app.directions.StringLookup;
import graphics.Image;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import places.LocalItem;
import places.LocalItemGroup;
import places.LocalItemRegistry;
import app.layers.LayerSettings;
import model.ContainerItem;
import model.LayoutFactory;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.UIHelper;
import session.SessionController;
import util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

public class LayersScreen extends AbstractController implements LifecycleListener, ResultHandler
{
    /**
     * rowCount must follow the order in which buildList adds rows, because handleKey compares the
     * recorded rows with the list selection.
     */
    private int                 rowCount;                 // number of rows counted so far
    /**
     * trafficRow and extraRow stay at -1 when their row is not listed.
     */
    private int                 trafficRow;               // row of the traffic item
    private int                 extraRow;                 // row of the underground item
    private boolean pendingRefresh = false;               // set while the confirmation dialog is showing
    private final ClientCallback   controller;
    private Vector layerNames; // a list of strings that exactly specify the hierarchy we're looking at. The top level is always in position 0.
    /**
     * Only subgroup rows are entered here; layer rows with settings are not.
     */
    private Hashtable rowByIndex; // maps a list row to the index of its layer in the current group
    /**
     * Starts at 3. visit and finish set it to 1 after acting or leaving the root, and back to 3
     * when the list stays open.
     */
    private int result = 3;
    private LayerManager layerManager;

    public LayersScreen(WizardController host, SessionController personalitySource, ClientCallback controller) {
        super(host, personalitySource);
        this.controller = controller;
    }

    /**
     * index is a child position in the group on top of layerNames, as stored through setIndex and
     * rowByIndex.
     */
    private String layerIdAt(int index) {
        return LocalItemRegistry.getInstance().getGroup(currentLayer()).getChildIds()[index];
    }

    /**
     * Items with settings become layer rows. They are skipped when unnamed or hidden, disabled
     * when already shown, and otherwise get action 1005 without a query or 1015 with one. Items
     * without settings are subgroups with action 1014. Example: at the root with both option rows,
     * a layer then a subgroup land on rows 2 and 3, and rowByIndex maps row 3 to child 1.
     */
    private void addLayerRows(Vector rows) {
        LocalItemRegistry layers = LocalItemRegistry.getInstance();
        LocalItemGroup current = layers.getGroup(currentLayer());
        String[] ids = current != null ? current.getChildIds() : new String[0];
        rowByIndex = new Hashtable();
        int size = ids.length;
        for (int i = 0; i < size; i++) {
            LocalItem layer = layers.getItem(ids[i]);
            if (layer.hasSettings()) {
                LayerSettings settings = layer.getSettings();
                if (!StringUtil.isEmpty(settings.getName()) && !settings.isHidden()) {
                    Image image;
                    ImageSource source = settings.getIconSource(settings.getIconIndex());
                    // Without an icon source, the glyph depends on whether the layer has a query.
                    if (source == null) {
                        image = UIHelper.getInstance().getActionIcons().getGlyph(StringUtil.isEmpty(settings.getQuery()) ? UIHelper.layerIcon : UIHelper.optionIcon);
                    } else {
                        image = source.getImage();
                    }
                    boolean selectable = !controller.isLayerShown(settings.getId());
                    rows.addElement(new LayoutBuilder().setPrimaryText(StyledString.of(settings.getName(),
                            selectable ? Tag.ENABLED_ITEM : Tag.DISABLED_ITEM)).setLeftImage(image).setStyle(4).setAction(selectable ? StringUtil
                            .isEmpty(settings.getQuery()) ? 1005 : 1015 : -1).setIndex(i).build());
                    // rowCount grows for every layer row, disabled rows included.
                    rowCount++;
                }
            } else {
                // A subgroup's icon comes from the registry's icon cache and falls back to the
                // generic layers icon when none is found.
                Image image = layers.getIconCache().getGlyph(layers.getIconCache().getChar((long)layer.getIconId()));
                if (image == null) {
                    image = UIHelper.getInstance().getLayersIcon();
                }

                rows.addElement(new LayoutBuilder().setText(StyledString.of(layer.getName(),
                        Tag.ENABLED_ITEM)).setLeftImage(image).setRightImage(UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.glyph86)).setStyle(4).setAction(1014).setIndex(
                        i).build());

                // Save the mapping between the list row and the index of the layer in the current group
                rowByIndex.put(new Integer(rowCount), new Integer(i));
                rowCount++;
            }
        }
    }

    /**
     * Adds rows only at the root: the traffic row when traffic is both supported and available,
     * and the underground row when that layer exists. Each row number is taken before rowCount
     * grows.
     */
    private void addOptionRows(Vector rows) {
        if (isRootLevel()) {
            if (NavSettings.getInstance().isTrafficSupported()
                    && NavSettings.getInstance().isTrafficAvailable()) {
                trafficRow = rowCount;
                rowCount++;
                rows.addElement(new LayoutBuilder().setText(StyledString.of(StringLookup.lookup( 600), Tag.ENABLED_ITEM)).setLeftImage(UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.optionIcon)).setRightImage( UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.glyph86) ).setStyle(4).setAction(1006).build());
            }

            // See if we have underground to display.
            if (NavSettings.hasUndergroundLayer()) {

                extraRow = rowCount;
                rowCount++;

                Tag form3 = Tag.ENABLED_ITEM;
                boolean selectable = false;
                // The underground row is disabled, with no action, while underground is already
                // shown.
                if (!controller.isUndergroundShown()) {
                    selectable = true;
                } else {
                    form3 = Tag.DISABLED_ITEM;
                }
                String itemName = StringLookup.lookup(526);

                rows.addElement(new LayoutBuilder().setText(StyledString.of(itemName, form3)).setLeftImage(UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.glyph93)).setStyle(4).setAction(selectable ? 1016 : -1).build());

            }
        }
    }

    /**
     * Disposes of the old list before building a new one, then clears the selection.
     */
    private void refreshList() {
        if (balloon != null) {
            balloon.dispose();
        }
        balloon = LayoutFactory.getInstance().createElement(buildList(), this);
        balloon.setSelection(-1);
    }

    private String currentLayer() {
        return (String)layerNames.elementAt(layerNames.size() - 1);
    }

    private boolean isRootLevel() {
        return layerNames.size() == 1;
    }

    /**
     * The counters are reset first. Option rows go before layer rows, and the recorded row numbers
     * depend on that order.
     */
    private ContainerItem buildList() {
        Vector rows = new Vector();
        rowCount = 0;
        trafficRow = -1;
        extraRow = -1;

        addOptionRows(rows);
        addLayerRows(rows);

        return new ContainerItem(2, listTitle(), null, rows, null,
                null);
    }

    /**
     * The root uses a fixed string; a subgroup uses its own item's name.
     */
    private String listTitle() {
        return isRootLevel() ? StringLookup.lookup(591)
                : LocalItemRegistry.getInstance().getItem(currentLayer()).getName();
    }

    /**
     * layerManager must already be set through setLayerManager, because it is used here.
     */
    @Override
    public void onStart() {

        host.getScreens().getChatRoomPage().onStart();

        layerManager.setSelection(0);
    }

    /**
     * If the confirmation is still showing, it is closed and clearPending runs.
     */
    @Override
    public void onStop() {
        if (pendingRefresh) {
            pendingRefresh = false;
            host.closeDialog();
            clearPending();
        }
    }

    @Override
    public void onPause() {
        host.getScreens().getChatRoomPage().onPause();
    }

    @Override
    public void onResume() {
        host.getScreens().getChatRoomPage().onResume();
    }

    /**
     * Marks the dialog as pending so that onStop and onReset know to close it.
     */
    @Override
    public void onReady() {
        pendingRefresh = true;
        host.showConfirm( StringLookup.lookup(602), StringLookup.lookup(391), this, new ForwardingListener(this));
    }

    /**
     * The hit-test result is ignored; the returned code is whatever result holds after any action.
     */
    @Override
    public int handleEvent(final GestureEvent2 event) {
        if (balloon != null) {
            balloon.hitTest(event);
        }
        return result;
    }

    /**
     * Command 8 goes back the way finish does. Command 4 on the traffic row, the underground row
     * or a subgroup row goes straight to visit; every other key is passed to the list.
     */
    @Override
    public int handleKey(final KeyEventData e) {
        int code;
        if (balloon == null) {
            code = result;
        } else if (e.getCommand() == 8) {
            finish();
            code = result;
        } else {
            if (e.getCommand() == 4) {
                if (trafficRow >= 0 && balloon.getSelection() == trafficRow) {
                    visit(1006, -1, null);
                    return result;
                }
                if (extraRow >= 0 && balloon.getSelection() == extraRow) {
                    visit(1016, -1, null);
                    return result;
                }
                Integer row = new Integer(balloon.getSelection());
                if (rowByIndex.containsKey(row)) {
                    visit(1014, ((Integer)rowByIndex.get(row)).intValue(), null);
                    return result;
                }
            }
            balloon.onKey(e);
            code = result;
        }
        return code;
    }

    /**
     * At the root, key 15 is sent to the host and result becomes 1. In a subgroup, the top id is
     * popped and the parent group is listed again.
     */
    @Override
    public void finish() {
        if (layerNames.size() <= 1) {
            host.dispatchKey(15, (KeyEventData) null);
            result = 1;
        } else {
            layerNames.removeElementAt(layerNames.size() - 1);
            refreshList();
            result = 3;
        }

    }

    /**
     * The listener is ignored.
     */
    @Override
    public void bind(LifecycleListener prompt) {
    }

    /**
     * onStart reads this manager, so it must be stored before the screen runs.
     */
    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
        begin();
    }

    /**
     * position is the child index set on the row. 1005 shows a layer, 1015 adds a channel from the
     * layer's query, 1016 turns on underground, and 1006 runs clearPending; each of these sets
     * result to 1. 1014 opens a subgroup and leaves result at 3.
     */
    @Override
    public boolean visit(int trigger, int position, final Object arg) {

        boolean retval;

        switch (trigger) {

            case 1005: {
                // position is the row's index as set by setIndex. It is looked up here in the
                // current group.
                LayerSettings settings = LocalItemRegistry.getInstance().getItem(layerIdAt(position)).getSettings();
                Log2.logEvent((short) 67, "m", settings.getId());

                controller.showLayer(settings, false);
                result = 1;
                retval = true;
                break;
            }

            case 1006:
                clearPending();
                result = 1;
                retval = true;
                break;

            case 1014:
                layerNames.addElement(layerIdAt(position));
                result = 3;
                refreshList();
                retval = true;
                break;

            case 1015: {
                LayerSettings node = LocalItemRegistry.getInstance().getItem(layerIdAt(position))
                    .getSettings();
                controller.addChannel(new ConfigBuilder()
                        .setQuery(node.getQuery())
                        .setMode(9)
                        .setOffset(3)
                        .setPrecision(0)
                        .setTag( StringUtil.format(StringLookup.lookup(553), node.getName()))
                        .build());

                result = 1;
                retval = true;
                break;
            }

            case 1016:
                Log2.logEvent((short) 67, "f", "c");
                controller.setUnderground(true);
                result = 1;
                retval = true;
                break;

            default:
                result = 3;
                retval = false;
                break;
        }

        return retval;
    }

    /**
     * Each start begins at the root group, __LAYERS, with result set to 3.
     */
    @Override
    protected void start() {
        result = 3;
        layerNames = new Vector();
        layerNames.addElement("__LAYERS");
        refreshList();
    }

    /**
     * Marks the item registry inactive after the usual reset.
     */
    @Override
    protected void reset() {
        super.reset();
        LocalItemRegistry.getInstance().setActive(false);
    }

    @Override
    public Layer getHint() {
        return KeyBindings.helpKey;
    }

    /**
     * Closes a pending confirmation without running clearPending, then forwards the reset.
     */
    @Override
    public void onReset() {
        if (pendingRefresh) {
            pendingRefresh = false;
            host.closeDialog();
        }
        host.getScreens().getChatRoomPage().onReset();
    }

    @Override
    public boolean isActive() {
        return result == 1 || result == 2;
    }

    /**
     * Signed-in users get traffic opened at once; for others an UpdateRunnable is posted to the
     * session controller.
     */
    protected void clearPending() {
        if (AccountSession.getInstance().isAuthenticated()) {
            host.openTraffic();
        } else {
            sessionController.post(new UpdateRunnable(this));
        }
    }

    @Override
    public boolean isBound() {
        return false;
    }

}
