/*
 * Edits the date and time held by a DateItem in a dialog with date and time buttons, an option
 * spinner, and OK and cancel buttons. initContent copies the item's date into one shared Calendar,
 * which is the working value for the whole dialog. The date and time buttons open platform pickers
 * seeded from it, and the picker callbacks write the chosen fields back into it and relabel the
 * buttons. OK stores the calendar's time and the spinner position in the item as a travel time
 * before handling the title label. Cancel handles the hint label and leaves the item's value
 * unchanged.
 */
package com.google.googlenav.ui.view.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import app.directions.TravelTime;
import app.map.TimeFormat;
import com.google.googlenav.android.BaseMapsActivity;
import model.DateItem;

import java.text.DateFormat;
import java.util.Calendar;

public class DateTimePickerView extends BaseMapsDialog
       implements DatePickerDialog.OnDateSetListener,
                  TimePickerDialog.OnTimeSetListener {

    /**
     * Its selected position is the second input to the travel time built on OK; initContent
     * preselects it from the item.
     */
    private Spinner spinner;

    /**
     * The working copy of the value being edited. The formatters and both picker callbacks use
     * this single instance, so a date picked first and a time picked later end up combined.
     */
    private Calendar calendar = Calendar.getInstance();
    
    /**
     * Created in initContent with the calendar attached, so formatDate can only run after
     * initContent.
     */
    private DateFormat dateFormat;
    
    /**
     * Holds the picker opened most recently; each date or time button click replaces it.
     */
    private Dialog currentDialog = null;


    private String formatTime() {
        return TimeFormat.formatTime(calendar);
    }
    
    private String formatDate() {
        return dateFormat.format(calendar.getTime());
    }

    public DateTimePickerView(BaseMapsActivity activity, MapsDialogFactory controller) {
        super(activity, controller);
    }

    private DateItem getDialogItem() {
        return (DateItem) controller.getItem();
    }
    
    /**
     * Order matters here: the calendar must hold the item's date before the formatter is built and
     * before either button label is formatted from it. The OK and cancel buttons take their text
     * from the item's title and hint labels.
     */
    @Override
    protected void initContent() {
        DateItem dateItem = getDialogItem();      
        setContentView(R.layout.date_time_picker);
        if (dateItem.label != null) {
            setTitle(dateItem.label);
        }
        calendar.setTime(dateItem.date);
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        dateFormat.setCalendar(calendar);
        setButton(R.id.date_button,formatDate(), this);
        // The time button is passed to the spinner's selection listener, so a change in the
        // spinner can act on it.
        Button buttonTime = setButton(R.id.time_button,formatTime(), this);
        setButtonFromItems(R.id.date_time_ok,dateItem.titleLabel.primaryText, this);
        setButtonFromItems(R.id.date_time_cancel,dateItem.hintLabel.primaryText, this);

        spinner = (Spinner) findViewById(R.id.date_time_spinner);
        spinner.setAdapter(new SpinnerItemAdapter(getContext(), dateItem.container,controller));
        spinner.setOnItemSelectedListener(new ItemSelectionListener(this, buttonTime));
        // The item's hours value is used as a list position. For example, hours 2 preselects the
        // third spinner entry.
        spinner.setSelection(dateItem.hours);
    }

    

    /**
     * Id 1 builds a date picker and id 2 builds a time picker in 12-hour mode (the false
     * argument); any other id returns null. Both use this view as their listener and are built
     * fresh on every call.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                DatePickerDialog datePickerDialog =new DatePickerDialog(activity, this, 
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                dialog = datePickerDialog;
                break;
            case 2:
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, this,calendar.get(Calendar.HOUR_OF_DAY), 
                        calendar.get(Calendar.MINUTE), false);
                dialog = timePickerDialog;
                break;
            }
       return dialog;
    }
    
    /**
     * Re-seeds a picker from the calendar. For a dialog fresh from onCreateDialog this repeats the
     * constructor values, but it keeps the picker in step with the calendar.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            ((DatePickerDialog)dialog).updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            break;
        case 2:
            ((TimePickerDialog)dialog).updateTime(calendar.get(Calendar.HOUR_OF_DAY), 
                    calendar.get(Calendar.MINUTE));
            break;
        
        }
    }

    /**
     * Any id other than the four buttons hides the dialog.
     */
    @Override
    protected void onButtonClick(View v) {
        DateItem dateItem = getDialogItem();
        switch (v.getId()) {
        case R.id.date_button:
            // A new picker is created for every click rather than being reused.
            Dialog dateDialog = onCreateDialog(1);
            onPrepareDialog(1, dateDialog);
            dateDialog.show();
            currentDialog = dateDialog;
            break;
        case R.id.time_button:
            Dialog timeDialog = onCreateDialog(2);
            onPrepareDialog(2, timeDialog);
            timeDialog.show();
            currentDialog = timeDialog;
            break;
        case R.id.date_time_ok:
            dateItem.setTravelTime(TravelTime.of(calendar.getTime(), spinner.getSelectedItemPosition()));
            handleItem(dateItem.titleLabel);
            break;
        case R.id.date_time_cancel:
            handleItem(dateItem.hintLabel);
            break;
        default:
            hide();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The new text goes into the date button inside the date_time_fields group.
        setTextById(R.id.date_button,(ViewGroup)findViewById(R.id.date_time_fields) , formatDate());
    }

   
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute are set; seconds and milliseconds keep the values loaded from the
        // item's date.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        setTextById(R.id.time_button,(ViewGroup)findViewById(R.id.date_time_fields) ,formatTime());
    }

}
