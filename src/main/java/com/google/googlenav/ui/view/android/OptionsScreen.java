/*
 * Builds an options dialog from the controller's OptionsItem: a spinner row for each ContainerItem
 * and a checkbox row for each TextLabel in contents, each preset from the matching entry of codes.
 * The input views are kept in inputViews in row order. On OK, saveSelections copies each view's
 * value back into codes by index before the title label is handled; Cancel handles the hint label
 * without saving anything.
 */
package com.google.googlenav.ui.view.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.android.R;
import model.ContainerItem;
import app.map.TextLabel;
import model.OptionsItem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A dialog that lets users choose options through the checkboxes
 * and spinners displayed.
 */
public class OptionsScreen extends BaseMapsDialog {

  public OptionsScreen(BaseMapsActivity activity, MapsDialogFactory controller) {
    super(activity, controller);
  }

  /**
   * Checked gives 1 and unchecked gives 0, matching addCheckBoxRow, which checks the box only when
   * the code is 1.
   */
  private static int checkedValue(CheckBox checkBox) {
    return checkBox.isChecked() ? 1 : 0;
  }

  private static int spinnerValue(Spinner spinner) {
    return spinner.getSelectedItemPosition();
  }

  private void addSpinnerRow(ContainerItem template, int value) {
    LinearLayout rows = (LinearLayout) findViewById(R.id.options_rows);
    LayoutInflater inflater = getLayoutInflater();
    inflater.inflate(R.layout.place_dialog_options_row_spinner, rows);
    // Inflating with a root attaches the new row to rows and returns rows itself, so the new row
    // is fetched as the last child.
    ViewGroup rowView = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
    TextView text = (TextView) rowView.findViewById(R.id.options_row_text);
    text.setText(template.label);
    Spinner spinner = (Spinner) rowView.findViewById(R.id.options_row_spinner);
    spinner.setAdapter(new SpinnerItemAdapter(getContext(), template, controller));
    spinner.setVisibility(View.VISIBLE);
    spinner.setPrompt(template.label);
    // The code is used directly as a zero-based position; for example, a code of 2 selects the
    // third choice.
    spinner.setSelection(value);
    inputViews.add(spinner);
  }

  /**
   * Only ContainerItem (a choice list, as RouteStore builds them) and TextLabel items get a row
   * and an input view. Any other item adds nothing.
   */
  private void addRow(Object item, int value) {
    if (item instanceof ContainerItem) {
      addSpinnerRow((ContainerItem) item, value);
    } else if (item instanceof TextLabel) {
      addCheckBoxRow((TextLabel) item, value);
    }
  }

  private void addCheckBoxRow(TextLabel item, int value) {
    LinearLayout rows = (LinearLayout) findViewById(R.id.options_rows);
    LayoutInflater inflater = getLayoutInflater();
    inflater.inflate(R.layout.place_dialog_options_row_checkbox, rows);
    ViewGroup rowView = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
    CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.options_row_checkbox);
    checkBox.setText(com.google.googlenav.ui.android.AndroidUi.formatText(item.primaryText));
    checkBox.setChecked(value == 1);
    inputViews.add(checkBox);
  }

  private static int viewValue(View inputView) {
    if (inputView instanceof Spinner) {
        return spinnerValue((Spinner) inputView);
    } else if (inputView instanceof CheckBox) {
      return checkedValue((CheckBox) inputView);
    } else {
      // Reached only if inputViews holds something other than a spinner or checkbox; the shown
      // adders put in only these two types.
      throw new IllegalStateException("unexpected view type");
    }
  }

  private void saveSelections() {
    OptionsItem options = getOptions();
    // inputViews.get(i) must be the view for codes[i] (the current values), so views must be added in the same
    // order as the choices.
    for (int i = 0; i < options.codes.length; i++) {
      View view = (View) inputViews.get(i);
      options.codes[i] = viewValue(view);
    }
  }

  private OptionsItem getOptions() {
    return (OptionsItem) controller.getItem();
  }

  /**
   * Holds the views in the order their rows were added; initContent creates it anew each time it
   * runs.
   */
  private List inputViews;

  @Override
  protected void initContent() {
    inputViews = new ArrayList();
    OptionsItem options = getOptions();
    setContentView(R.layout.place_dialog_options);
    if (options.label != null) {
      setTitle(options.label);
    }
    // The number of rows is capped by the values length and by the number of contents; for
    // example, 3 values and 5 contents give 3 rows.
    int size = options.values.length;
    Enumeration models = options.contents.elements();
    for (int i = 0; i < size && models.hasMoreElements(); i++) {
      addRow(models.nextElement(), options.codes[i]);
    }
    // The button labels come from titleLabel and hintLabel, which onButtonClick later passes to
    // handleItem.
    setButtonFromItems(R.id.options_ok_button, options.titleLabel.primaryText, this);
    setButtonFromItems(R.id.options_cancel_button, options.hintLabel.primaryText, this);
  }

  @Override
  protected void onButtonClick(View buttonView) {
    OptionsItem options = getOptions();
    switch (buttonView.getId()) {
    case R.id.options_ok_button:
      // Codes are updated before handleItem runs, so the handler sees the new selections.
      saveSelections();
      handleItem(options.titleLabel);
      break;
    case R.id.options_cancel_button:
      handleItem(options.hintLabel);
      break;
    case R.id.options_ok_img_button:
    case R.id.options_cancel_img_button:
      break;
    // Any id not listed above hides the dialog.
    default:
      hide();
    }
  }
}
