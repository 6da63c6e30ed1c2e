/*
 * Drives a small menu state machine for actions on one Panorama target. The step field picks the
 * menu that buildMenu produces: main, alerts or address, or none at -1. rebuildMenu turns that
 * menu into the balloon, moving any earlier balloon into history first. Choosing a row in visit
 * either changes step or maps the row's action code to a dispatcher event for the target through
 * dispatchAction, with completion reported to one shared ErrorCallback, and then clears the menu.
 * setTarget must run before a menu is built or an action is sent, because both read target.
 */
package app.ui;

import app.directions.ClientCallback;
import app.directions.CompletionCallback;
import app.directions.NavEventSender;
import app.directions.Panorama;
import app.directions.StringLookup;
import R.Log2;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import model.ContainerItem;
import model.LayoutFactory;
import model.Triple;

import java.util.Vector;

/**
 * Allows user to perform actions upon specified locations.
 */
public class ActionMenuWizard extends AbstractController {
    /**
     * Codes 1300 to 1312 are attached to menu rows by addItem and come back as itemType in visit.
     * The MODE_* values are step values that choose which menu buildMenu lists.
     */
    private static final int VIEW_ADDRESS = 1300;
    private static final int VIEW_LOCATION = 1301;
    private static final int LOCATION_SELECT = 1303;
    private static final int SEND_TO_PHONE = 1305;
    private static final int SELECT_ARRIVAL_NOTIFICATION = 1309;
    private static final int SELECT_DRIVE = 1304;
    private static final int SEND_HOME = 1306;
    private static final int SELECT_PROXIMITY_NOTIFICATION = 1310;
    private static final int VIEW_SELECT = 1302;
    private static final int SELECT_DEVIATION_ALERT = 1311;
    private static final int MODE_ALERTS = 1;
    private static final int SELECT_STAKEOUT_ALERT = 1312;
    private static final int MODE_ADDRESS = 2;
    private static final int SELECT_DEPARTURE_NOTIFICATION = 1307;
    
    private static final int SELECT_STAKEOUT_NOTIFICATION = 1308;
    private static final int MODE_MAIN = 0;

    /**
     * -1 means no menu: buildMenu then returns null and isActive returns true.
     */
    private int step;
    private Panorama target;
    private final CompletionCallback listener;
    /**
     * In the shown code this is used only to show message 777 before an action is dispatched.
     */
    ClientCallback navigator;
    private NavEventSender dispatcher;

    /**
     * Constructs action menu wizard for specified services.
     * @param ctl parent wizard.
     * @param dp action dispatcher.
     * @param nv navigator.
     */
    public ActionMenuWizard(final NavEventSender dp, final WizardController ctl, final ClientCallback nv) {
        super(ctl);
        step = -1;
        // One callback instance, wrapping this wizard, receives the completion of every event that
        // dispatchAction posts.
        listener = new ErrorCallback(this);
        dispatcher = dp;
        navigator = nv;
    }

    /**
     * Returns null only when both strings are null. Otherwise each non-null string becomes a TITLE
     * terminal in one layout, left first. buildMenu passes (heading, null), so the result holds
     * just the heading.
     */
    private static Triple buildLabels(String left, String central) {
        if (left == null && central == null) {
            return null;
        }

        Vector<StyledString> vector = new Vector<StyledString>();

        if (left != null) {
            vector.addElement(StyledString.ofTerminal(left, Tag.TITLE));
        }
        if (central != null) {
            vector.addElement(StyledString.ofTerminal(central, Tag.TITLE));
        }

        return new Triple(new LayoutBuilder().addAll(vector).build(), null);
    }

    /**
     * Assigning and rebuilding together keeps balloon in step with step. setStep(-1) moves the
     * current balloon into history and leaves balloon null, since buildMenu then returns null.
     */
    private void setStep(int newStep) {
        step = newStep;
        rebuildMenu();
    }

    /**
     * Send-home, location-select, send-to-phone, drive and stakeout-alert become navigation events
     * with types 7, 1, 4, 2 and 5. The five notification and alert rows become alert events. Any
     * other code reaches postDefaultEvent; VIEW_SELECT, which visit sends here, takes that path.
     */
    private void dispatchAction(final int actionCode, final CompletionCallback callback) {
        switch (actionCode) {
        case SEND_HOME: {
            dispatcher.postNavigationEvent(target, 7, callback);
            break;
        }
        case LOCATION_SELECT: {
            dispatcher.postNavigationEvent(target, 1, callback);
            break;
        }
        case SEND_TO_PHONE: {
            dispatcher.postNavigationEvent(target, 4, callback);
            break;
        }
        case SELECT_DRIVE: {
            dispatcher.postNavigationEvent(target, 2, callback);
            break;
        }
        case SELECT_DEVIATION_ALERT: {
            dispatcher.postAlertEvent(target, 4, callback);
            break;
        }
        case SELECT_PROXIMITY_NOTIFICATION: {
            dispatcher.postAlertEvent(target, 1, callback);
            break;
        }
        case SELECT_DEPARTURE_NOTIFICATION: {
            dispatcher.postAlertEvent(target, 3, callback);
            break;
        }
        case SELECT_STAKEOUT_NOTIFICATION: {
            dispatcher.postAlertEvent(target, 2, callback);
            break;
        }
        case SELECT_ARRIVAL_NOTIFICATION: {
            dispatcher.postAlertEvent(target, 0, callback);
            break;
        }
        case SELECT_STAKEOUT_ALERT: {
            dispatcher.postNavigationEvent(target, 5, callback);
            break;
        }
        default: {
            dispatcher.postDefaultEvent(target, callback);
            break;
        }
        }
    }

    /**
     * Each row shows the looked-up string for titleCode, has size 4 and carries action, which
     * visit later receives as itemType.
     */
    private static void addItem(final Vector items, final int titleCode, final int action) {
        items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(titleCode), Tag.LIST_ITEM)).setSize(4).setAction(action).build());
    }

    /**
     * state starts at 3. From MODE_ALERTS or MODE_ADDRESS it rebuilds the main menu and returns 3.
     * From MODE_MAIN it logs, sets step to -1 without rebuilding, and returns 2. At -1 nothing
     * changes and 3 is returned.
     */
    private int advanceStep() {
        int state = 3;
        switch (step) {
        case MODE_MAIN: {
            Log2.log((short) 75, "b");
            step = -1;
            state = 2;
            return state;
        }
        case MODE_ALERTS:
        case MODE_ADDRESS: {
            setStep(MODE_MAIN);
            break;
        }
        }
        return state;
    }

    private void rebuildMenu() {
        if (balloon != null) {
            addHistory(balloon);
            balloon = null;
        }
        // A null result, when step is -1, leaves balloon null after the old one has gone to
        // history.
        final ContainerItem menu = buildMenu();
        if (menu != null) {
            balloon = LayoutFactory.getInstance().createElement(menu, this);
            balloon.setSelection(-1);
        }
    }

    @Override
    public int handleEvent(final GestureEvent2 event) {
        // Hit code 2001 returns 3. Hit code 2002 is handled as a press of key code 7 through
        // handleKey. Any other hit returns 4.
        switch (balloon.hitTest(event)) {
        case 2001: {
            return 3;
        }
        case 2002: {
            return handleKey(KeyEventData.ofCode(7));
        }
        default: {
            return 4;
        }
        }
    }

    @Override
    public int handleKey(final KeyEventData keyEventData) {
        // Key code 8 steps back through advanceStep; every other key goes to the balloon.
        if (keyEventData.getKeyCode() == 8) {
            return advanceStep();
        }
        balloon.onKey(keyEventData);
        return 3;
    }

    @Override
    public void finish() {
        // super.finish runs only when advanceStep returns 2, which happens only from the main
        // menu; from a sub-menu, finish steps back to the main menu.
        if (advanceStep() == 2) {
            super.finish();
        }
    }

    /**
     * Sets target of actions initiated by this wizard.
     * @param panorama target.
     */
    public void setTarget(final Panorama panorama) {
        target = panorama;
    }

    @Override
    public boolean visit(final int itemType, final int n2, final Object o) {
        // VIEW_ADDRESS and VIEW_LOCATION open sub-menus; VIEW_LOCATION first posts a place event
        // with no callback. Action rows dispatch and close the menu. Unknown codes also close it
        // but return false.
        switch (itemType) {
        case VIEW_ADDRESS: {
            setStep(MODE_ADDRESS);
            return true;
        }
        case VIEW_LOCATION: {
            dispatcher.postPlaceEvent(target, null);
            setStep(MODE_ALERTS);
            return true;
        }
        case VIEW_SELECT:
        case LOCATION_SELECT:
        case SELECT_DRIVE:
        case SEND_TO_PHONE:
        case SEND_HOME:
        case SELECT_DEPARTURE_NOTIFICATION:
        case SELECT_STAKEOUT_NOTIFICATION:
        case SELECT_ARRIVAL_NOTIFICATION:
        case SELECT_PROXIMITY_NOTIFICATION:
        case SELECT_DEVIATION_ALERT:
        case SELECT_STAKEOUT_ALERT: {
            navigator.showMessage(StringLookup.lookup(777));
            dispatchAction(itemType, listener);
            setStep(-1);
            return true;
        }
        default: {
            setStep(-1);
            return false;
        }
        }
    }

    @Override
    protected void start() {
        rebuildMenu();
    }

    @Override
    public Layer getHint() {
        Layer help;
        // The page-up binding is offered only on the main menu; every other step, including -1,
        // gets the help binding.
        switch (step) {
        case MODE_MAIN: {
            help = KeyBindings.pageUpKey;
            break;
        }
        default: {
            help = KeyBindings.helpKey;
            break;
        }
        }
        return help;
    }

    @Override
    public boolean isActive() {
        return step == -1;
    }

    /**
     * Selects the current target and resets this wizard to its main menu.
     */
    public void clearPending() {
        dispatcher.selectTarget(target, null);
        // step is set directly without rebuildMenu, so the main menu appears only at the next
        // rebuild, such as start.
        step = MODE_MAIN;
    }

    /**
     * Steps other than -1, 0, 1 and 2 give an empty row list with a null heading, so buildLabels
     * returns null. The subtitle comes from target.getTitle(), so target must be set.
     */
    protected ContainerItem buildMenu() {
        if (step == -1) {
            return null;
        }

        final Vector v = new Vector();
        String heading = null;

        switch (step) {
        case MODE_MAIN: {
            heading = StringLookup.lookup(796);
            addItem(v, 793, VIEW_ADDRESS);
            addItem(v, 797, VIEW_LOCATION);
            addItem(v, 792, LOCATION_SELECT);
            addItem(v, 794, SELECT_STAKEOUT_ALERT);
            addItem(v, 788, VIEW_SELECT);
            break;
        }
        case MODE_ALERTS: {
            heading = StringLookup.lookup(798);
            addItem(v, 787, SELECT_STAKEOUT_NOTIFICATION);
            addItem(v, 783, SELECT_ARRIVAL_NOTIFICATION);
            addItem(v, 789, SELECT_PROXIMITY_NOTIFICATION);
            addItem(v, 785, SELECT_DEPARTURE_NOTIFICATION);
            addItem(v, 788, SELECT_DEVIATION_ALERT);
            break;
        }
        case MODE_ADDRESS: {
            heading = StringLookup.lookup(786);
            addItem(v, 791, SELECT_DRIVE);
            addItem(v, 790, SEND_TO_PHONE);
            // This action code is also on the alerts menu; from either menu it is sent as alert
            // event 3. Title 788 is shared by three different rows.
            addItem(v, 784, SELECT_DEPARTURE_NOTIFICATION);
            addItem(v, 788, SEND_HOME);
            break;
        }
        }

        final Triple buttons = buildLabels(heading, null);
        final String subtitle = target.getTitle();
        return new ContainerItem(subtitle, buttons, v, null);
    }
}
