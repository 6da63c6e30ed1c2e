/*
 * Shows a set of travel directions as a scrollable list, handles the user's actions on it, and
 * keeps a persisted copy in app storage. setDirections installs new directions, saves them through
 * persistDirections and resets the remembered scroll. start then either jumps straight into a step
 * through reloadAt or builds the list from buildOverlay. The mode field drives most methods: it
 * picks which scroll slot is saved and restored, the key hints, how finish behaves, and what
 * isActive and isNavigating report. Route switches, revert and new departure times keep the old
 * directions in previousDirections, so restorePrevious can go back to them.
 */
package app.ui;

import view.FileContextProvider;
import R.AppContext;
import R.ErrorLog;
import R.Log2;
import app.debug.Assertions;
import app.directions.ChatRecord;
import app.directions.ClientCallback;
import app.directions.Directions;
import app.directions.NavSettings;
import app.directions.RouteDirections;
import app.directions.StringLookup;
import app.directions.TravelTime;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import model.ContainerItem;
import model.LayoutFactory;
import model.Triple;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.RemoteIconCache;
import app.map.RouteStore;
import app.map.StyledString;
import app.map.StyledStringUtil;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TimeFormat;
import app.map.UIHelper;
import app.map.Waypoint;
import task.BaseCallback;
import store.ByteCache;
import util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

public class DirectionsScreen extends AbstractController implements Runnable
{
	/**
	 * Target for opening directions, showing status text and resetting the route; it is set once
	 * in the constructor.
	 */
	private final ClientCallback      routeController;
	private static String       savedTitle  = "";
	private Directions          directions;							// the directions being shown
	private Directions          previousDirections;					// the directions before the last change, restored by restorePrevious
	/**
	 * Values set in this class are 0 after finish from mode 1, 1 for the list, 2 for the
	 * stored-route view, 4 after reloadAt, 5 after the alternatives action, and 6 while a
	 * departure time is being picked.
	 */
	private int	                mode;								// current screen mode

	/**
	 * firstScroll belongs to mode 1 and secondScroll to mode 2; saveScroll stores into them on
	 * every key, and restoreScrollForMode applies them after a rebuild.
	 */
	private int                 firstScroll;					// Remember scroll of first screen
 	private int		            secondScroll;					// Remember scroll of second screen
	private BaseCallback        loader;

	private static AppContext  appContext = AppContext.getInstance();

	/**
	 * Key codes that switch to the next or previous route; they are read once from the AppContext
	 * settings.
	 */
	private final int nextKeyCode;
	private final int prevKeyCode;

	/**
	 * The screen starts in mode 1. The key codes fall back to 54 and 52 when the settings hold no
	 * value.
	 */
	public DirectionsScreen( WizardController host, ClientCallback ctrl )
	{
	    super( host, null );
	    routeController = ctrl;
	    nextKeyCode = appContext.getInt( "NextKey", 54 );
	    prevKeyCode = appContext.getInt( "PrevKey", 52 );
	    setMode(1);
	}

	/**
	 * Reads the directions written by persistDirections and returns null when nothing is stored or
	 * reading fails. After a version change the two older saved-directions keys are dropped first.
	 * RouteDirections read back are marked complete before they are returned.
	 */
	public static Directions loadSavedDirections(RemoteIconCache iconCache) {
	    ByteCache rec = appContext.getStorage();
        if (NavSettings.getInstance().hasVersionChanged()) {
            rec.put("SAVED_DIRECTIONS", null);
            rec.remove("SAVED_DIRECTIONS_DB");
        }

        DataInput is = ErrorLog.openInput(rec, "PROTO_SAVED_DIRECTIONS_DB");
        Directions directions;
        if (is == null) {
            directions = null;
        } else {
            try {
                directions = Directions.read(is, iconCache);
                if (directions instanceof RouteDirections) {
                    directions.markComplete();
                }
            } catch (IOException e) {
                Log2.logError("UI-TDW", e);
                directions = null;
            }
        }
        return directions;
    }

	/**
	 * Builds a new record from the step's kind, timestamp, position and count. collapseSteps can
	 * then add later wait steps into it without changing the record owned by the directions.
	 */
	private static ChatRecord copyStep(ChatRecord segment) {
        ChatRecord copy = new ChatRecord();
        copy.setKind(segment.getKind());
        copy.setTimestamp(segment.getTimestamp());
        copy.setUnread(segment.getPosition());
        copy.setFlags(segment.getCount());
        return copy;
    }

    /**
     * Compares the calendar date of time with today's date. With justDate only the month and day
     * are returned. A time that falls today gives only the clock time. Any other day fills the
     * template looked up as 909 with the clock time and the month and day.
     */
    static private String formatTime(TravelTime time, boolean justDate) {
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        int currentMonth = current.get(Calendar.MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused, so from here on it holds the travel time, and that is what
        // gets formatted.
        current.setTime(time.getTime());
        int startYear = current.get(Calendar.YEAR);
        int startMonth = current.get(Calendar.MONTH);
        int startDay = current.get(Calendar.DAY_OF_MONTH);
        boolean isToday = currentDay == startDay && currentMonth == startMonth && currentYear == startYear;

        return justDate ? TimeFormat.formatMonthDay(current) : isToday ? TimeFormat.formatTime(current)
                : StringUtil.format(
                        StringLookup.lookup(909),
                        TimeFormat.formatTime(current), TimeFormat.formatMonthDay(current));
    }

    /**
     * Records a RouteStore event tagged with the flag value of the directions, so directions must
     * not be null.
     */
    private void showMessage(String event) {
        RouteStore.logEvent(event, "", "", directions.getFlagValue());
    }

    private static void appendSeparator(StringBuffer buffer) {
        buffer.append(UIHelper.prefixGlyph(UIHelper.glyph3));
    }

    /**
     * Appends the step's glyph, chosen from its timestamp through the icon cache, then a space and
     * the location text when that text is not empty.
     */
    private void appendStep(StringBuffer buffer, ChatRecord segment) {
        buffer.append(UIHelper.prefixGlyph(settings.getIconCache().getChar(segment.getTimestamp())));
        String label = segment.getLocation();
        if (!StringUtil.isEmpty(label)) {
            buffer.append(" ");
            buffer.append(label);
        }
    }

	/**
	 * Every change of mode in this class goes through here. It returns the new value so a caller
	 * can assign and test it in one step.
	 */
	private int setMode( int newMode )
	{
	    return mode = newMode;
	}

	/**
	 * For the time the user needs to depart based on Directions getDepartureTime(), show a user displayable form of the
	 * time.
	 * 
	 * @return The string to use to describe when the user needs to leave, corresponding to Directions getDepartureTime().
	 */
	public static String describeDeparture(TravelTime traveltime)
	{
	    String label;
	    
	    // A current time uses a fixed string with no time inserted.
	    if (traveltime.isCurrent()) {
	        label = StringLookup.lookup(153);
	    } else {
    	    label = "";
            // A type other than 0, 1 or 2 leaves the template as the empty string before
            // formatting.
            switch (traveltime.getType()) {
                case 0:
                    label = StringLookup.lookup(152);
                    break;
                case 1:
                    label = StringLookup.lookup(19);
                    break;
                case 2:
                    label = StringLookup.lookup(509);
                    break;
            }
    
	        // Type 2 shows only the date; the other types show a clock time, plus the date when
	        // the day is not today.
	        label = StringUtil.format(label, formatTime(traveltime, traveltime.getType() == 2));
	    }

	    return label;
	}

	/**
	 * Copies the steps of the directions, merging consecutive wait steps (kind 2) into one step.
	 * @param direction The directions to take the steps from.
	 */
    private static Vector collapseSteps(Directions direction) {
        // Example: steps of kinds 1, 2, 2, 3, 2 become 1, one merged wait step, 3, and one copied
        // wait step. The merged step holds the summed positions and counts of both wait steps.
        Vector deckMutable = new Vector();
        int stepCount = direction.getSegmentPointCount();

        for (int i = 0; i < stepCount; i++) {

            ChatRecord mine = direction.getSegmentAt(i);
            if (mine.getKind() == 2) {

                // If we have elements in our output, see if the last element can be a compound waitstep
                ChatRecord last = deckMutable.size() == 0 ? null : ((ChatRecord) deckMutable.lastElement());
                if (last != null && last.getKind() == 2) {

                    // Add in the values from the wait step we're now adding to this existing, compound node
                    last.setUnread(last.getPosition() + mine.getPosition());
                    int passengers = last.getCount();
                    last.setFlags(mine.getCount() + passengers);
                } else {

                    deckMutable.addElement(copyStep(mine));
                }

            } else {
                // Steps that are not wait steps are put in the vector as the same objects, not
                // copies.
                deckMutable.addElement(mine);
            }
        }
        return deckMutable;
    }

	private void logEvent(String event) {
	    Log2.logEvent((short) 4, "sa", event);
	}

	/**
	 * A step is shown when its timestamp is nonzero and its kind is not 4. A wait step (kind 2)
	 * must also have a count above 480 or a position above 666. For example, a wait step with
	 * count 300 and position 100 is hidden, and one with count 500 is shown.
	 */
	private static boolean isVisibleStep(ChatRecord segment) {
        return (segment.getTimestamp() != 0L) && segment.getKind() != 4 &&
                (segment.getKind() != 2 || segment.getCount() > 8 * 60 ||
                        segment.getPosition() > 666);
    }

	/**
	 * Adds one when the directions have alternatives: step 3 becomes 4 with alternatives and stays
	 * 3 without them.
	 */
	private int offsetByFlag(int value) {
        return (directions.hasAlternatives() ? 1 : 0) + value;
    }

	private void logTrace(String event) {
	    Log2.logEvent((short) 56, "ir", event);
	}

	/**
	 * As a side effect it moves the directions to segment id. The summary gets a warning glyph in
	 * front when that segment is a warning.
	 */
	private String describeStep(int id) {
	    directions.setSegmentIndex(id);
	    String value = directions.buildSummaryText();

	    if (directions.currentSegment().isWarning()) {
	        value = UIHelper.prefixGlyph(UIHelper.glyph47) + " " + value;
	    }
	    return value;
	}

	/**
	 * Rebuilds the list from the current directions data and keeps the selected row. Nothing
	 * happens when there is no list yet, the screen is not started, or the stored-route view (mode
	 * 2) is showing.
	 */
	@Override
	public void run ()
	{
        if (balloon != null && isStarted() && mode != 2) {
            int scroll = balloon.getSelection();

            balloon = LayoutFactory.getInstance().createElement(buildOverlay(), this);
            balloon.setSelection(scroll);
        }
	}

    /**
     * Switches to mode 4, points the directions at stepIndex, and posts an ActionResult to the
     * navigator. It then hands the directions to the route controller to open and finishes this
     * screen.
     */
    private void reloadAt(int stepIndex) {
        setMode(4);
        directions.setSegmentIndex(stepIndex);
        host.getNavigator().post(new ActionResult(2, null));

        routeController.forDirections(directions).open(directions);

        finish2();
    }

    /**
     * Keeps the current directions as previousDirections and builds a copy that carries over the
     * source node and flag value. The copy gets count2 set to step (+1 for next, -1 for previous)
     * and its time set to now; host.refresh then redraws.
     */
    private void replaceDirections(int step) {
        this.previousDirections = directions;
        directions = previousDirections.copyDirections();
        directions.setSourceNode(previousDirections.getSourceNodeData());
        directions.setFlagValue(previousDirections.getFlagField());
        directions.setCount2(step);
        directions.setSettings(TravelTime.current());
        host.refresh();
    }

    /**
     * A saved scroll of 0 is applied as selection -1.
     */
    private void applyScroll(int scroll) {
        if (scroll == 0) {
            balloon.setSelection(-1);
        } else {
            balloon.setSelection(scroll);
        }
    }

    /**
     * The current segment index is read before describeStep and describeRoute move it, and put
     * back at the end, so building a row leaves the directions where they were. The row carries
     * action 217 and its step index, which visit uses to open that step.
     */
    private TextLabel buildStepRow(int stepIndex) {
        int currentStep = directions.getSegmentIndex();
        Vector detail = new Vector();
        String stepText = describeStep(stepIndex);
        if (!StringUtil.isEmpty(stepText)) {
            detail.addElement(StyledString.ofTerminal(stepText, Tag.TAG_41));
        }
        detail.addElement(StyledString.of(describeRoute(stepIndex), Tag.TAG_30));

        directions.setSegmentIndex(stepIndex);
        StyledString comment = null;
        String noteText = directions.buildNoteText();
        if (!StringUtil.isEmpty(noteText)) {
            comment = StyledString.of(noteText, Tag.TAG_41);
        }
        directions.setSegmentIndex(currentStep);
        return new Waypoint(detail, comment, 217, stepIndex);
    }

    /**
     * Removes the key that persistDirections writes and loadSavedDirections reads.
     */
    private void clearSavedDirections() {
        appContext.getStorage().remove("PROTO_SAVED_DIRECTIONS_DB");
    }

    /**
     * Keeps the current directions as previousDirections, replaces them with a copy, and saves
     * that copy to RouteStore together with the current list.
     */
    private void revertDirections() {
        this.previousDirections = directions;
        directions = previousDirections.copyDirections();
        RouteStore.saveRoute(directions, balloon);
    }

    /**
     * Mode 1 maps to 0 and every other mode maps to 1; finish uses this to pick the next mode.
     */
    private int resultForMode() {
        switch (mode) {
            case 1:
                return 0;

            case 2:
                return 1;

            default:
                return 1;
        }
    }

    /**
     * Only modes 1 and 2 have a remembered scroll; in any other mode nothing is stored.
     */
    private void saveScroll() {
        int scroll = balloon.getSelection();
        switch (mode) {
            case 1:
                this.firstScroll = scroll;
                break;
            case 2:
                this.secondScroll = scroll;
                break;
        }
    }

    private void restoreScrollForMode() {
        switch (mode) {
            case 1:
                applyScroll(this.firstScroll);
                break;
            case 2:
                applyScroll(this.secondScroll);
                break;
        }
    }

    /*
     * This method gets called when an event comes in, typically click or keypress
     */
    @Override
    public int handleEvent(GestureEvent2 e) {
        // Hit area 2002 is turned into a key event built from 7 and goes through handleKey. Hit
        // area 2001 returns 3, and every other area returns 4.
        int result;

        switch (balloon.hitTest(e)) {

            case 2000:
                result = 4;
                break;

            case 2001:
                result = 3;
                break;

            case 2002:
                result = handleKey(KeyEventData.of(7));
                break;

            case 2003:
                result = 4;
                break;

            default:
                result = 4;
                break;
        }

        return result;
    }

    /*
     * Trap the key events we need
     */
    @Override
    public int handleKey( final KeyEventData k ) {
        // The scroll is saved before any branch so that it can be restored when the list for this
        // mode is rebuilt.
        saveScroll();

        int fullId = k.getCommand();
        // Command 6 in the stored-route view reverts to the saved route through visit 221.
        if (fullId == 6 && mode == 2) {
            visit(221, -1, null);
            return 1;
        }

        int type = k.getKeyCode();

        // The next and previous keys switch routes only when the route is final. Otherwise they
        // fall through to the list like any other key.
        if (type == nextKeyCode || type == prevKeyCode) {
            if (directions.isRouteFinal()) {
                logEvent(type == nextKeyCode ? "l" : "e");
                replaceDirections(type == nextKeyCode ?  1 : -1);
                return 1;
            }
        }

        balloon.onKey(k);
        return 3;
    }

    /*
     * Take a user directions to close a dialog
     */
    @Override
    public void finish() {
        // In the stored-route view, back returns to the list through visit 500. Otherwise mode 1
        // becomes 0, which also clears the saved directions and the navigator, and any other mode
        // becomes 1.
        if (mode == 2) {
            visit(500, -1, null);
        } else {
            logEvent("b");
            setMode(resultForMode());
            if (mode == 0) {
                clearSavedDirections();
                host.getNavigator().clear();
            }
        }
    }

    /**
     * Builds the description of the route for the given step from its visible steps.
     * 
     * @return The string to use to describe the route being recommended for this travel.
     */
    String describeRoute( int id) {
        // Leaves the directions at segment id. The visible collapsed steps are joined with a
        // separator glyph between each pair.
        StringBuffer buffer = new StringBuffer();
        directions.setSegmentIndex(id);

        Vector deck = collapseSteps(directions);
        int elementCount = deck.size();
        for (int i = 0; i < elementCount; i++) {
            ChatRecord segment = (ChatRecord)deck.elementAt(i);

            if (isVisibleStep(segment)) {
                if (buffer.length() != 0) {
                    appendSeparator(buffer);
                }
                appendStep(buffer, segment);
            }
        }

        // If no step was shown, show the first step when it is a timed wait step.
        if (buffer.length() == 0 && elementCount > 0)
        {
            ChatRecord segment = (ChatRecord)deck.firstElement();
            if (segment.getKind() == 2 && segment.getTimestamp() != 0L) {
                appendStep(buffer, segment);
            }
        }

        return buffer.toString(); // can't be null
    }

	/**
	 * Builds the list of items shown for the current directions.
	 */
    protected ContainerItem buildOverlay() {
        // Rows are added in a fixed order: alternatives, distance, a departure header and time
        // when the route is final, a header, one row per segment in mode 0, two final-route
        // actions, and the stored-route row. Actions 215 to 220 on these rows are handled in
        // visit.
        TextLabel leftItem = FileContextProvider.createOpenItem(directions, -1);
        TextLabel rightItem = FileContextProvider.createEditItem(directions, -1, null);
        Triple menubar = new Triple(leftItem, rightItem);

        Vector itemsLink = new Vector();

        if (directions.hasAlternatives()) {
            StyledString text = StyledString.of(StringLookup.lookup(700), Tag.TAG_15);
            itemsLink.addElement(new LayoutBuilder().setPrimaryText(text).setAction(215).build());
        }

        String distance = directions.getDistanceText();
        if (!StringUtil.isEmpty(distance)) {
            itemsLink.addElement(new LayoutBuilder().setText(StyledString.of(distance, Tag.TAG_9)).build());
        }

        if (directions.isRouteFinal()) {
            Vector home = new Vector();
            home.addElement(StyledString.of(StringLookup.lookup(910), Tag.TAG_44));
            itemsLink.addElement(new LayoutBuilder().setTexts(home).setStyle(2).build());

            LayoutBuilder info = new LayoutBuilder().setTexts(StyledStringUtil.singleton(StyledString.of(describeDeparture(directions.getDepartureTime()),
                    Tag.TAG_15))).setStyle(4).setAction(216);
            try {
                // If the clock image cannot be loaded, the departure row is still added without
                // it.
                info.setRightImage(AppContext.getInstance().getImageLoader().loadImage("ic_maps_clock"));
            } catch (IOException ex) {
            }
            itemsLink.addElement(info.build());
        }

        itemsLink.addElement(new LayoutBuilder().setPrimaryText(StyledString.of(StringLookup.lookup(131), Tag.TAG_44)).setStyle(
                2).build());

        // Step rows are listed only for directions in mode 0.
        if (directions.getMode() == 0) {
            for (int i = 0; i < directions.getSegmentCount(); i++) {
                itemsLink.addElement(buildStepRow(i));
            }
        }

        if (directions.isRouteFinal()) {
            // The alternate layout changes which strings label the 219 and 218 rows.
            StyledString retaggedLabel = StyledString.of(appContext.isAlternateLayout() ? StringLookup.lookup(950) : StringLookup.lookup(931),
                    Tag.TAG_15);
            itemsLink.addElement(new LayoutBuilder().setPrimaryText(retaggedLabel).setAction(219).setStyle(4).build());

            retaggedLabel = StyledString.of(appContext.isAlternateLayout() ? StringLookup.lookup(949) : StringLookup.lookup(930),
                    Tag.TAG_15);
            itemsLink.addElement(new LayoutBuilder().setPrimaryText(retaggedLabel).setAction(218).setStyle(4).build());
        }

        if (RouteStore.hasRoute(directions)) {
            StyledString retaggedLabel = StyledString.of(StringLookup.lookup(593), Tag.TAG_15);
            itemsLink.addElement(new LayoutBuilder().setPrimaryText(retaggedLabel).setAction(220).setStyle(4).build());
        }

        return ContainerItem.create(menubar, null, itemsLink, null);
    }

    /**
     * A remembered segment index opens that step directly and sets firstScroll to its row;
     * RouteDirections with no index open step 0. In mode 2 the stored-route list is loaded.
     * Otherwise the screen returns to mode 1, closes the date wizard if one is present, pushes any
     * old list onto the history, and builds a new list.
     */
    @Override
    protected void start()
	{
        int lastStep = directions.getSegmentIndex();
	    if (lastStep != -1) {
	        firstScroll = offsetByFlag(lastStep);
	        reloadAt(lastStep);
	    } else if (directions instanceof RouteDirections) {
	        reloadAt(0);
	    } else if (mode == 2) {
	        balloon = RouteStore.loadRoute(directions, 593, this);
	        restoreScrollForMode();
	    } else {
	        setMode(1);

	        if (host.getScreens().hasDateSelectionWizard()) {
	            host.getScreens().getDateSelectionWizard().finish2();
	        }

	        if (balloon != null) {
	            addHistory(balloon);
	        }
	        balloon = LayoutFactory.getInstance().createElement(buildOverlay(), this);
	        restoreScrollForMode();
	    }
    }

    /**
     * Cancels loader, when it is set, before the usual reset.
     */
    @Override
    protected void reset() {
        if (loader != null) {
            loader.cancel();
        }
        super.reset();
    }

    /**
     * The help key is shown only in modes 1 and 2.
     */
    @Override
    public Layer getHint() {
        switch (mode) {
            case 1:
            case 2:
                return KeyBindings.helpKey;
            default:
                return null;
        }
    }

    /**
     * Mode 2 shows the options key. Other modes show the menu key unless the alternate layout is
     * on.
     */
    @Override
    public Layer getLastBalloon() {
        switch (mode) {
            case 2:
                return KeyBindings.optionsKey;
            default:
                return AppContext.getInstance().isAlternateLayout() ? null : KeyBindings.menuKey;
        }
    }

    /**
     * True in modes 0, 3, 4, 5 and 7, and false in every other mode, including 1, 2 and 6.
     */
    @Override
    public boolean isActive() {
        return mode == 0 || mode == 3 || mode == 4 || mode == 5 || mode == 7;
    }

    public int getViewMode() {
        return mode;
    }

    public Directions getDirections() {
        return directions;
    }

    /**
     * Leaves directions null when there is no previous copy; previousDirections is cleared either
     * way.
     */
    public void restorePrevious() {
        directions = previousDirections;
        previousDirections = null;
    }

    /**
     * Stores the current directions, or clears the saved copy when there are none.
     */
    public void persistDirections() {
        // The directions are first serialised into memory, so storage is written only after write
        // returns. A write error clears the saved copy, while running out of memory is only
        // logged.
        ByteCache rec = appContext.getStorage();
        if (directions != null) {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream writer = new DataOutputStream(buffer);
                directions.write(writer);
                rec.write(buffer.toByteArray(), "PROTO_SAVED_DIRECTIONS_DB");
            } catch (IOException e) {
                Log2.logError("UI-DL save", e);
                clearSavedDirections();
            } catch (OutOfMemoryError e) {
                Log2.logFatal("UI-DL save", e);
            }
        } else {
            clearSavedDirections();
        }
    }

    public boolean isNavigating() {
        return mode == 7 || mode == 3;
    }

	/**
     * Takes new directions to show. When they are of mode 6, the previous directions are kept instead.
     */
    public void setDirections(Directions directions) {
        // Passing the directions already shown does nothing. For mode 6 directions the previous
        // directions are kept when there are any, and the status text depends on whether the kept
        // route index is negative.
        if (this.directions != directions) {

            if (directions.isModified()) {
                routeController.resetRoute();
            }

            Directions selected;
            if (directions.getMode() == 6) {
                selected = previousDirections != null ? previousDirections : directions;
                if (selected.getRouteIndex() < 0) {
                    routeController.showStatus(StringLookup.lookup(621));
                } else {
                    routeController.showStatus(StringLookup.lookup(622));
                }
            } else {
                selected = directions;
            }
            // previousDirections is dropped here, so restorePrevious cannot go back past this
            // change.
            this.previousDirections = null;
            this.directions = selected;

            if (selected.hasTimeNodes()) {
                logTrace("ha");
            }
            if (selected.getStartAlternatives() != null) {
                logTrace("sa");
            }
            if (selected.getEndAlternatives() != null) {
                logTrace("ea");
            }
            if (selected.getPathIndexes().length > 0) {
                showMessage("a");
            }

            // This runs after directions is replaced, because offsetByFlag reads the alternatives
            // of the new directions.
            firstScroll = offsetByFlag(0);
            secondScroll = 0;

            // Saving happens on every change, so loadSavedDirections gets the latest directions.
            persistDirections();
        }
    }

    /**
     * Needs directions to exist; when they are null it only reports an assertion failure.
     * Otherwise the old directions are kept in previousDirections and the copy gets the new time.
     */
    public void applyDeparture(TravelTime value) {
        if (this.directions == null) {
            Assertions.fail();
        } else {
            this.previousDirections = directions;
            directions = previousDirections.copyDirections();
            directions.setSettings(value);
        }
    }

    /**
     * Handles the row actions set in buildOverlay and buildStepRow, plus 221 and 500, which come
     * from handleKey and finish. It returns false for any other operation.
     */
    @Override
    public boolean visit(int operation, int first, final Object payload) {
        boolean retval;

        switch (operation) {
            case 215:
                logTrace("o");
                setMode(5);
                finish2();
                routeController.showDirections(this.directions);
                retval = true;
                break;

            case 216:
                logEvent("t");
                // Mode 6 stays set while the date wizard is open; start closes that wizard if it
                // is still present.
                setMode(6);
                addHistory(balloon);
                host.getScreens().getDateSelectionWizard().open(this.directions.getDepartureTime(), null);
                retval = true;
                break;

            case 217:
                clearSavedDirections();
                // first is the step index carried by the clicked row.
                logEvent(String.valueOf(first));
                reloadAt(first);
                retval = true;
                break;

            case 218:
                replaceDirections(-1);
                retval = true;
                break;

            case 219:
                replaceDirections(1);
                retval = true;
                break;

            case 220:
                showMessage("od");
                setMode(2);
                addHistory(balloon);
                // start has a mode 2 branch that loads the stored-route list.
                begin();
                retval = true;
                break;

            case 221:
                revertDirections();
                setMode(1);
                host.refresh();
                finish2();
                retval = true;
                break;

            case 500:
                // The event is logged only when leaving the stored-route view.
                if (mode == 2) {
                    showMessage("nc");
                }
                setMode(1);
                begin();
                retval = true;
                break;

            default:
                retval = false;
                break;
        }

        return retval;
    }
}
