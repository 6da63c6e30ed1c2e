/*
 * Builds a report dialog from the controller's ValueItem, whose panorama supplies the title, the
 * number of five check boxes that start checked, entries shown as good or bad radio rows, and the
 * input field's initial text. initContent must run first, because it finds every view and fills
 * the fields that setControlsEnabled, setCheckedCount and logAction read. Controls start enabled
 * only when that initial check count is non-zero. Check boxes, radio buttons, the more label and
 * submit each get a listener object built with this dialog, and the back key logs the dialog's
 * state with tag b.
 */
package com.google.googlenav.ui.view.android;

import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.googlenav.android.BaseMapsActivity;

import app.directions.TransitStop;
import common.Strings;

import R.Log2;

import model.ValueItem;

/**
 * This dialog is the content for the reporting dialog.
 */
public class ReportDialog extends BaseMapsDialog {

    private TextView headerView;

    private TextView hintView;

    private TextView subtitleView;

    /**
     * Five slots, filled in initContent and read by setCheckedCount and bindCheckBoxes.
     */
    private CheckBox[] checkBoxes = new CheckBox[5];

    private ViewGroup itemContainer;

    private TextView moreLabel;

    private LinearLayout extraContainer;

    private View divider;

    /**
     * Entries from the panorama; their count decides the row layout, hint handling and the a= log
     * tag.
     */
    private TransitStop[] entries;

    EditText inputField;

    private Button submitButton;

    private View inputContainer;

    private View footerView;

    /**
     * Package-visible; logAction adds tag e when it is true.
     */
    boolean hasSelection = false;

    /**
     * Holds the last value passed to setControlsEnabled.
     */
    boolean enabledState = false;

    ValueItem reportState;

    public ReportDialog(BaseMapsActivity activity, MapsDialogFactory controller) {
        super(activity, controller);
    }

    /**
     * A vote of 1 checks good and -1 checks bad, while any other value leaves both unchecked; each
     * button's listener carries its own value and the row label.
     */
    private View buildRadioRow(String label, int vote) {
        boolean selectGood;
        boolean selectBad;
        selectGood = vote == 1;
        selectBad = vote == -1;

        // Inflated with no parent, so the root's layout attributes are dropped and the container's
        // default params apply when the row is added.
        View result = getLayoutInflater().inflate(
                R.layout.radio_row, 
                null);
        TextView labelView = (TextView) 
            result.findViewById(R.id.radio_row_label);
        RadioGroup radioGroup = (RadioGroup) 
            result.findViewById(R.id.group);
        RadioButton radioGood = (RadioButton) 
            result.findViewById(R.id.button_good);
        RadioButton radioBad = (RadioButton) result.findViewById(R.id.button_bad);

        radioGood.setChecked(selectGood);
        radioBad.setChecked(selectBad);

        bindRadio(radioGroup, radioGood, 1, label);
        bindRadio(radioGroup, radioBad, -1, label);

        labelView.setText(label);

        return result;
    }

    /**
     * Checks the first {@code count} check boxes and clears the rest.
     */
    void setCheckedCount(int count) {
        // Example: a count of 3 checks boxes 0 to 2 and clears 3 and 4; a count of 0 or below
        // clears all, and 5 or more checks all.
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(count > i);
        }
    }

    private void bindRadio(RadioGroup group, RadioButton button, int value, String label) {
        button.setOnClickListener(new RadioClickListener(this, value, label, group));
    }

    private void bindMoreToggle(TextView moreText, View extras) {
        moreText.setOnClickListener(new ToggleClickListener(this, moreText, extras));
    }

    /**
     * Logs how the dialog was left ({@code submitOrBack}) together with
     * flags describing the dialog's state.
     */
    void logAction(String submitOrBack) {
        // Reads entries, moreLabel and inputField, so it needs initContent to have run.
        boolean showingCheaper = reportState.panorama.hasRevisionValue();
        int options = reportState.panorama.countVisibleItems();
        boolean anySelection = reportState.panorama.hasRevisions();
        // Event 85 with the given action string; the flag entries are null when false, while a=,
        // f= and t= are always given.
        Log2.log((short) 85,
                submitOrBack, Log2.joinTags(new String[] {
                        showingCheaper ? "s" : null,

                        // How many answers there are
                        "a=" + entries.length,

                        "f=" + options,

                        // More label shown or not
                        moreLabel.getVisibility() == View.VISIBLE ? "z" : null,

                        this.hasSelection ? "e" : null,

                        // Text input length
                        "t=" + inputField.getText().length(),

                        anySelection ? "x" : null
                }));
    }

    private void populateItems(TransitStop[] entries) {
        StringBuilder extras = new StringBuilder();
        for (int i = 0; i < entries.length; i++) {
            TransitStop e = entries[i];
            // The first three entries go to itemContainer and the rest to extraContainer, except
            // that exactly four entries all go to itemContainer.
            if (i < 3 || entries.length == 4) {
                itemContainer.addView(buildRadioRow(e.name, e.distance));
            } else {
                extraContainer.addView(buildRadioRow(e.name, e.distance));
                if (extras.length() > 0) {
                    extras.append(", ");
                }
                // Example: with five entries, the last two names become the more label's text,
                // separated by a comma.
                extras.append(e.name);
            }
        }

        // The more label and its toggle appear only for five or more entries; otherwise the label
        // and the divider are removed.
        if (entries.length > 4) {
            moreLabel.setText(extras);
            bindMoreToggle(moreLabel, extraContainer);
        } else {
            moreLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    void setControlsEnabled(boolean enabled) {
        enabledState = enabled;
        hintView.setEnabled(enabled);
        // With no entries, the hint shows only while enabled, which can bring back a hint that
        // initContent removed.
        if (entries.length == 0) {
            hintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        itemContainer.setEnabled(enabled);
        moreLabel.setEnabled(enabled);
        extraContainer.setEnabled(enabled);
        // When disabled, the input field and its container are removed from layout, while the
        // other controls are only disabled.
        inputField.setVisibility(enabled ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(enabled);
        inputContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        footerView.setEnabled(enabled);
    }

    private void bindCheckBoxes() {
        for (CheckBox element : checkBoxes) {
            // Each box gets its own TagClickListener built with this dialog.
            element.setOnClickListener(new TagClickListener(this));
        }
    }

    private void bindSubmit() {
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected void initContent() {
        // Don't show a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The controller's item must be a ValueItem, or this cast throws.
        reportState = (ValueItem) controller.getItem();

        setContentView(R.layout.report);

        headerView = (TextView) findViewById(R.id.report_header);
        hintView = (TextView) findViewById(R.id.report_hint);
        hintView.setText(Strings.get(677));
        subtitleView = (TextView) findViewById(R.id.report_stitle);
        subtitleView.setText(Strings.get(679));
        checkBoxes[0] = (CheckBox) findViewById(R.id.report_tag1);
        checkBoxes[1] = (CheckBox) findViewById(R.id.report_tag2);
        checkBoxes[2] = (CheckBox) findViewById(R.id.report_tag3);
        checkBoxes[3] = (CheckBox) findViewById(R.id.report_tag4);
        checkBoxes[4] = (CheckBox) findViewById(R.id.report_tag5);
        headerView.setText(reportState.panorama.getTitle());
        // The revision count both checks boxes and decides the enabled state; for example, 2
        // checks the first two and enables, while 0 leaves all cleared and disabled.
        int checkCount = reportState.panorama.getRevision();
        boolean shouldStartEnabled = checkCount != 0;
        setCheckedCount(checkCount);
        bindCheckBoxes();
        entries = reportState.panorama.getCollectionItems();

        itemContainer = (ViewGroup) findViewById(R.id.report_items);
        extraContainer = (LinearLayout) findViewById(R.id.report_extras);
        moreLabel = (TextView) findViewById(R.id.report_more);
        divider = findViewById(R.id.report_extra_divider);
        // populateItems uses itemContainer, extraContainer, moreLabel and divider, so they are
        // looked up first.
        if (entries.length > 0) {
            populateItems(entries);
        } else {
            hintView.setVisibility(View.GONE);
            moreLabel.setVisibility(View.GONE);
        }

        footerView = findViewById(R.id.report_extra_divider);

        inputField = (EditText) findViewById(R.id.report_input);
        // The stored text is parsed as HTML, so markup becomes styled spans and entities are
        // decoded.
        inputField.setText(Html.fromHtml(reportState.panorama.getSerial()));
        inputField.setHint(Strings.get(685));

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setText(Strings.get(680));
        inputContainer = findViewById(R.id.report_footer);

        bindSubmit();

        // Runs last, because it touches views found above, all of which must be non-null.
        setControlsEnabled(shouldStartEnabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs b before the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logAction("b");
        }
        return super.onKeyDown(keyCode, event);
    }
}
