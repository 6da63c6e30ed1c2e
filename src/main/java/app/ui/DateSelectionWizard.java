/*
 * Collects a date and a date type, shown as a DateItem inside a decoration balloon and returned as
 * a TravelTime. open stores the result listener, loads startDate and dateFormat from the given
 * TravelTime and calls begin. start rebuilds dateMenu through clearPending and shows it. visit
 * handles the rows: the date picker, two text time entries, the format options, done and cancel.
 * The state field is returned from every input handler and drives isActive.
 */
package app.ui;

import app.directions.TravelTime;
import app.input.DatePicker;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.input.LayerOptions;
import app.input.TextInput;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TimeFormat;
import app.directions.StringLookup;
import R.AppContext;
import model.DateItem;
import model.LayoutFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Collects date and time input.
 */
public class DateSelectionWizard extends AbstractController implements LayerOptions {
    /**
     * SELECT_DATE_FORMAT rows carry the index 0, 1 or 2, which visit stores as dateFormat.
     */
    private static final int SELECT_DATE = 224;
    private static final int SELECT_TIME = 225;
    private static final int SELECT_TIME_FULL = 226;
    private static final int SELECT_DATE_FORMAT = 227;
    private static final int SELECT_CANCEL = 500;
    private static final int SELECT_DONE = 503;

    private Date startDate;
    private DatePicker dateField;
    private TextInput timeField;
    private int fieldIndex;
    private int dateFormat;
    private DateItem dateMenu;
    private ResultListener onFinish;
    /**
     * Starts at 3, and visit sets it to 2 only on cancel. isActive is true for 1 or 2.
     */
    protected int state = 3;
    /**
     * -1 until clearPending runs, then the number of format options, 3. start uses it as the
     * initial selection.
     */
    private int menuSize;
    
    protected DateSelectionWizard(final WizardController ctl) {
        super(ctl);
        onFinish = null;
        menuSize = -1;
    }

    private boolean hasDateField() {
        return dateField != null;
    }

    @Override
    public int handleEvent(final GestureEvent2 event) {
        balloon.hitTest(event);
        return state;
    }

    @Override
    public int handleKey(KeyEventData keyEvent) {
        // Key code 8 finishes; other keys go to the balloon. Either way the current state is
        // returned.
        if (keyEvent.getKeyCode() == 8) {
            finish();
        }
        else {
            balloon.onKey(keyEvent);
        }
        return state;
    }

    @Override
    public void finish() {
        host.dispatch(2, (KeyEventData)null);
    }

    /**
     * Both fields come from one TravelTime; getDate rebuilds a TravelTime from the same pair.
     */
    public void setDate(final TravelTime time) {
        startDate = time.getTime();
        dateFormat = time.getType();
    }

    public void open(TravelTime time, ResultListener listener) {
        // The listener is stored before begin so that a later done can reach it.
        onFinish = listener;
        setDate(time);
        super.begin();
    }

    @Override
    public boolean visit(final int action, final int index, final Object data) {
        boolean handled = true;
        // startDate must already be set through setDate or open, because Calendar.setTime needs a
        // non-null Date.
        final Calendar instance = Calendar.getInstance();
        instance.setTime(startDate);

        switch (action) {
        case SELECT_DATE: {
            reset();
            fieldIndex = 1;
            // Picker mode 1 is used when dateFormat is 2; every other format uses mode 3.
            dateField.setMode((dateFormat == 2) ? 1 : 3);
            dateField.setDate(startDate);
            dateField.show();
            state = 3;
            break;
        }
        case SELECT_TIME: {
            reset();
            fieldIndex = 2;
            timeField.setText(TimeFormat.formatFullDate(instance));
            // The maximum length equals the length of the formatted text, so an edit cannot make
            // it longer.
            timeField.setMaxLength(timeField.getText().length());
            timeField.show();
            state = 3;
            break;
        }
        case SELECT_TIME_FULL: {
            reset();
            fieldIndex = 3;
            timeField.setText(TimeFormat.formatHourMinute(instance));
            timeField.setMaxLength(timeField.getText().length());
            timeField.show();
            state = 3;
            break;
        }
        case SELECT_DATE_FORMAT: {
            // The row's index becomes the format. dateMenu is rebuilt and the previous selection
            // restored, so the cursor stays on the chosen row.
            dateFormat = index;
            final int focus = balloon.getSelection();
            clearPending();
            balloon = LayoutFactory.getInstance().createDecoration(dateMenu, this);
            balloon.setSelection(focus);
            state = 3;
            break;
        }
        case SELECT_DONE: {
            // The edited value is read from dateMenu. The listener is notified at most once
            // because it is cleared right after the call.
            setDate(dateMenu.getTravelTime());
            if (onFinish != null) {
                onFinish.onResult(getDate());
                onFinish = null;
            }
            host.finishAll();
            state = 3;
            break;
        }
        case SELECT_CANCEL: {
            finish();
            // Cancel leaves state 2, which makes isActive true.
            state = 2;
            break;
        }
        default: {
            handled = false;
            state = 3;
            break;
        }
        }
        return handled;
    }

    @Override
    protected void start() {
        state = 3;
        clearPending();
        balloon = LayoutFactory.getInstance().createDecoration(dateMenu, this);
        balloon.setSelection(menuSize);
    }

    @Override
    public Layer getHint() {
        return KeyBindings.helpKey;
    }

    @Override
    public Layer getLastBalloon() {
        // Returns null in map mode, otherwise the home binding.
        return AppContext.getServices().isMapMode() ? null : KeyBindings.homeKey;
    }

    @Override
    public boolean isActive() {
        return state == 1 || state == 2;
    }

    protected void clearPending() {
        // The three options get the indexes 0, 1 and 2 that SELECT_DATE_FORMAT stores as
        // dateFormat.
        final Vector items = new Vector();
        items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(155), Tag.OPTION)).setAction(SELECT_DATE_FORMAT).setIndex(0).build());
        items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(18), Tag.OPTION)).setAction(SELECT_DATE_FORMAT).setIndex(1).build());
        items.addElement(new LayoutBuilder().add(StyledString.of(StringLookup.lookup(508), Tag.OPTION)).setAction(SELECT_DATE_FORMAT).setIndex(2).build());
        menuSize = items.size();

        // DateItem receives 0 when a date picker field exists and 1 when it does not.
        int i = hasDateField() ? 0 : 1;
        dateMenu = new DateItem(i, StringLookup.lookup(911), items, startDate, dateFormat);
    }

    /**
     * @return selected date and its type.
     */
    public TravelTime getDate() {
        return TravelTime.of(startDate, dateFormat);
    }
}
