package com.google.googlenav.ui.view.android;

import app.map.StyledString;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.googlenav.android.AndroidIntentHandler;
import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.suggest.android.SuggestView;
import com.google.googlenav.ui.android.AndroidUi;
import com.google.googlenav.ui.android.ToastMessenger;

import app.directions.NavSettings;
import common.Strings;
import app.directions.Waypoint;

import app.map.LabelFormatter;
import app.map.Tag;

import model.BoundItem;

import util.StringUtil;

/**
 * A dialog for showing and editing directions (start and end).
 */
public class DirectionsDialog extends BaseMapsDialog {
    /**
     * Travel-mode radio group; readRadioType turns its checked id into directionsState.index
     * and syncRadioButtons does the reverse.
     */
    private RadioGroup typeGroup;

    private BoundItem directionsState;

    /*
     * When this field is true, the SuggestView fields are being bulk-updated by us,
     * eg. to reflect the state.  The watcher should not treat updates as user-initiated.
     */
    private boolean updating;

    private SuggestView startView;

    private SuggestView endView;

    public DirectionsDialog(BaseMapsActivity activity, MapsDialogFactory controller) {
        super(activity, controller, R.style.MapsFullscreenDialogTheme);
    }

    /**
     * Convenience method.  Downcast the Method being used by the view.
     */
    private SwitchableMovementMethod movementOf(SuggestView view) {
        return (SwitchableMovementMethod) view.getMovementMethod();
    }

    /**
     * Gives the display form of a waypoint with markup removed and outer whitespace trimmed;
     * commitFields compares this form with the field text.
     */
    private String formatPlace(Waypoint v) {
        String s = LabelFormatter.format(v);
        return StringUtil.stripMarkup(s).trim();
    }

    /**
     * Update the contents of {@code view} with the given {@code text}.  Sets styling
     * for the result and moves the cursor to after the inserted text.
     */
    private void setViewText(SuggestView view, String text) {
        StyledString st = StyledString.of(text, Tag.VISIBLE);
        Editable edit = view.getText();
        edit.clear();
        edit.append(AndroidUi.toSpannable(new StyledString[] {st}));

        // Move the selection to the end.
        view.setSelection(view.length());
    }

    /**
     * Update the input field's text to reflect this directions
     * endpoint's content.
     */
    private void updateField(boolean includeQueryText, Waypoint endpoint, SuggestView view) {
        // Set before any text is touched so the shared text watcher sees these edits as ours; the
        // finally block clears it even if a step throws.
        updating = true;
        try {
            // A missing endpoint empties the field and leaves touch mode.
            if (endpoint == null) {
                movementOf(view).setUseTouchMode(false);
                view.setText("");  // Erase the text.
            } else {
                String place = formatPlace(endpoint);
                // For a query endpoint with includeQueryText false the typed text stays as it is;
                // only a field still in touch mode is switched back and restyled.
                if (endpoint.isQuery()) {
                    if (includeQueryText) {
                        /*
                         * Restore the query text in the suggest view.
                         */
                        movementOf(view).setUseTouchMode(false);
                        setViewText(view, place);
                    } else if (movementOf(view).isUsingTouchMode()) {
                        /*
                         * Leave touch mode again.
                         */
                        movementOf(view).setUseTouchMode(false);

                        /*
                         * Reset the display tag.
                         */
                        AndroidUi.applyTag(view.getText(), Tag.VISIBLE);
                    }
                } else {
                    /*
                     * Endpoints that are not queries put the view into touch mode
                     * and are shown in the endpoint style, fully selected.
                     */
                    movementOf(view).setUseTouchMode(true);
                    // Non-query endpoints are drawn in the endpoint style and fully selected, so
                    // the next keystroke replaces the whole name.
                    StyledString styled_place = StyledString.of(place, Tag.DIRECTIONS_ENDPOINT);
                    view.setText(AndroidUi.toSpannable(new StyledString[] {styled_place}));
                    view.setSelection(0, view.length());
                }
            }
        } finally {
            updating = false;
        }
    }

    /**
     * Sets the content descriptions for the direction type buttons.
     */
    public static void setContentDescriptions(View contentView) {
        contentView.findViewById(R.id.directions_type_car).setContentDescription(Strings.get(183));
        contentView.findViewById(R.id.directions_type_public_transportation)
            .setContentDescription(Strings.get(993));
        contentView.findViewById(R.id.directions_type_walking).setContentDescription(
                Strings.get(928));
        contentView.findViewById(R.id.directions_type_biking).setContentDescription(
                Strings.get(71));
    }

    /**
     * Update the input field to reflect the settings in the
     * DirectionsState.
     *
     * @param includeQueryText Should we include text from what the
     * user typed?
     *
     */
    private void updateStartField(boolean includeQueryText) {
        updateField(includeQueryText, directionsState.getTarget(), startView);
    }

    /**
     * Update the destination field to reflect the settings in the
     * DirectionsState.
     *
     * @param includeQueryText Should we include text from what the
     * user typed?
     *
     */
    private void updateEndField(boolean includeQueryText) {
        updateField(includeQueryText, directionsState.getSource(), endView);
    }

    /**
     * Any id other than R.id.directions_start selects the end field.
     */
    final void selectField(int buttonId) {
        if (buttonId == R.id.directions_start) {
            startView.setSelection(0, startView.length());
        } else {
            endView.setSelection(0, endView.length());
        }
    }

    /**
     * Focus "go" if both fields are filled in, or the end field if only
     * the start field is filled in.
     */
    private void focusEmptyField() {
        // The go button is bound on every call. Focus moves to it only when both endpoints are
        // set; with only a start set, the end field gets focus with the cursor at 0; with no
        // start, focus is left alone.
        Button go = setButtonFromItems(R.id.directions_get_directions, directionsState.detailLabel.primaryText, this);
        if (directionsState.hasTarget() && directionsState.hasSource()) {
            go.setFocusableInTouchMode(true);
            go.requestFocus();
            go.setOnFocusChangeListener(new ButtonFocusListener(this, go));
        } else if (directionsState.hasTarget()) {
            endView.requestFocus();
            endView.setSelection(0);
        }
    }

    /**
     * Commit the text in the input fields to the DirectionsState.
     */
    final void commitFields() {
        // Skipped while updateField is rewriting the fields, so our own edits are never read back
        // as typed queries.
        if (!updating) {
            /*
             * Walk through the start field, and if text has changed, make
             * a decision.
             */
            String initStart = formatPlace(directionsState.getTarget());
            String nowStart = AndroidIntentHandler.stripCidPrefix(startView.getQueryText());
            // Only text that differs from the stored place is taken as a new query; unchanged text
            // keeps a chosen non-query waypoint as it is.
            if (!nowStart.equals(initStart)) {
                // The field changed without us being told, so the user has
                // typed something that becomes the new query.
                nowStart = StringUtil.normalize(nowStart, true, true, false);
                // Text that is blank after normalizing clears the start instead of storing an
                // empty query.
                directionsState.target.setFirst(StringUtil.isBlank(nowStart) ? null : Waypoint
                        .ofQuery(nowStart));
                // includeQueryText is false so the text the user typed is not replaced with the
                // formatted query.
                updateStartField(false);
            }

            /*
             * Same for the end field.
             */
            String initEnd = formatPlace(directionsState.getSource());
            String nowEnd = AndroidIntentHandler.stripCidPrefix(endView.getQueryText());
            if (!nowEnd.equals(initEnd)) {
                // The field changed without us being told, so the user has
                // typed something that becomes the new query.
                nowEnd = StringUtil.normalize(nowEnd, true, true, false);
                directionsState.target.setSecond(StringUtil.isBlank(nowEnd) ? null : Waypoint
                        .ofQuery(nowEnd));
                updateEndField(false);
            }
        }
    }

    /**
     * Update the DirectionsState to reflect the state of the RadioButtons.
     */
    private void readRadioType() {
        // Set the state in DirectionsState based on what is selected.
        int checkedRadioButtonId = typeGroup.getCheckedRadioButtonId();

        // Mapping: transit 1, walking 2, biking 3, and anything else, including car or no button
        // checked (-1), 0. It must match the switch in syncRadioButtons.
        switch (checkedRadioButtonId) {
            case R.id.directions_type_walking:
                directionsState.index = 2;
                break;

            case R.id.directions_type_biking:
                directionsState.index = 3;
                break;

            case R.id.directions_type_public_transportation:
                directionsState.index = 1;
                break;

            default:
                directionsState.index = 0;
                break;
        }
    }

    @Override
    protected void initContent() {
        // The controller's state must be a BoundItem; any other type throws
        // ClassCastException here.
        directionsState = (BoundItem) controller.getItem();
        setContentView(R.layout.directions_box);

        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);

        startView = (SuggestView) findViewById(R.id.directions_start);
        startView.setHint(Strings.get(864));
        startView.setSuggestEnabled(true);
        // Each field needs its own SwitchableMovementMethod because movementOf casts to it and
        // touch mode is toggled per field. Both fields share one text watcher.
        startView.setMovementMethod(new SwitchableMovementMethod(this));
        endView = (SuggestView) findViewById(R.id.directions_end);
        endView.setHint(Strings.get(193));
        endView.setSuggestEnabled(true);
        endView.setMovementMethod(new SwitchableMovementMethod(this));
        SuggestTextWatcher suggestTextWatcher = new SuggestTextWatcher(this);
        startView.addTextChangedListener(suggestTextWatcher);
        endView.addTextChangedListener(suggestTextWatcher);

        // Show the biking option only where the feature is enabled
        typeGroup = (RadioGroup) findViewById(R.id.directions_type);
        setContentDescriptions(typeGroup);
        RadioButton bikingButton = (RadioButton) findViewById(R.id.directions_type_biking);
        // GONE also removes the biking button's space from the row.
        bikingButton.setVisibility(NavSettings.isFeatureEnabled() ? View.VISIBLE : View.GONE);

        // Set buttons to respond to clicking
        ImageButton startButton = (ImageButton) findViewById(R.id.directions_select_start);
        startButton.setContentDescription(Strings.get(128));
        startButton.setOnClickListener(this);
        ImageButton endButton = (ImageButton) findViewById(R.id.directions_select_end);
        endButton.setContentDescription(Strings.get(126));
        endButton.setOnClickListener(this);

        // Update fields using DirectionsState
        syncRadioButtons();
        // Runs after syncRadioButtons so it decides focus from fields that are already filled.
        focusEmptyField();
    }

    /**
     * Call to focus on field specified by id.
     * @param viewId id of the field
     */
    public void focusView(int viewId) {
        // Any view id can be focused, but the cursor is reset only for the two endpoint fields.
        findViewById(viewId).requestFocus();
        if (viewId == R.id.directions_start) {
            startView.setSelection(0);
        } else if (viewId == R.id.directions_end) {
            endView.setSelection(0);
        }
    }

    @Override
    protected void onButtonClick(View widget) {
        // Always update DirectionsState to latest radio button state
        readRadioType();
        switch (widget.getId()) {
            case R.id.directions_select_start:
                handleItem(directionsState.sourceLabel);
                break;

            case R.id.directions_select_end:
                handleItem(directionsState.targetLabel);
                break;

            case R.id.directions_get_directions:
                // Committed first so text typed but not yet committed counts in the hasStart and
                // hasEnd checks.
                commitFields();
                /*
                 * Error check for presence of inputs
                 */
                if (directionsState.hasTarget()) {
                    // A query-only start goes into history with the raw field text. This happens
                    // before the end check, so it is recorded even when the end is missing.
                    if (directionsState.getTarget().isQueryOnly()) {
                        /*
                         * Record the query together with the typed text.
                         */
                        getAppState().getServices().getQueryHistory().add(
                                formatPlace(directionsState.getTarget()), 
                                startView.getText().toString());
                    }
                } else {
                    // No start: show a message, focus the start field and handle nothing.
                    ToastMessenger.show(activity, Strings.get(655));
                    findViewById(R.id.directions_start).requestFocus();
                    return;
                }

                if (!directionsState.hasSource()) {
                    ToastMessenger.show(activity, Strings.get(654));
                    findViewById(R.id.directions_end).requestFocus();
                    return;
                }

                if (directionsState.getSource().isQueryOnly()) {
                    /*
                     * Record the query together with the typed text.
                     */
                    getAppState().getServices().getQueryHistory().add(
                            formatPlace(directionsState.getSource()), 
                            endView.getText().toString());
                }

                // The keyboard is hidden before the directions item is handled.
                hideKeyboard();

                handleItem(directionsState.detailLabel);
                break;

            default:
                // default case: unknown button id
                break;
        }
    }

    /**
     * Also refreshes both fields with includeQueryText true. A travelMode outside 0..3 leaves the
     * radio buttons unchanged.
     */
    public void syncRadioButtons() {
        updateStartField(true);
        updateEndField(true);
        // Set the radio buttons
        switch (directionsState.index) {
            case 0:
                RadioButton drivingCheckRadio = (RadioButton) findViewById(R.id.directions_type_car);
                drivingCheckRadio.setChecked(true);
                break;

            case 2:
                RadioButton walkCheckRadio = (RadioButton) findViewById(R.id.directions_type_walking);
                walkCheckRadio.setChecked(true);
                break;

            case 1:
                RadioButton transitCheckRaido = (RadioButton) findViewById(R.id.directions_type_public_transportation);
                transitCheckRaido.setChecked(true);
                break;

            case 3:
                RadioButton bikeCheckRadio = (RadioButton) findViewById(R.id.directions_type_biking);
                bikeCheckRadio.setChecked(true);
                break;

            default:
                // default case: unknown type value
                break;
        }
    }

    /**
     * Hides the soft keyboard.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pending suggestion requests for both fields are cancelled once the dialog stops.
        startView.cancelSuggest();
        endView.cancelSuggest();
    }
}
