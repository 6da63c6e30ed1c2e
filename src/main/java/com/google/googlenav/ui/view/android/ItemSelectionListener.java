/*
 * Spinner listener that hides a button when the item at position 2 is chosen and shows it for any
 * other position.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {

  final DateTimePickerView parent;

  final Button button;

  ItemSelectionListener(DateTimePickerView parent, Button button) {
    this.parent = parent;
    this.button = button;
  }

  @Override
  public void onItemSelected(AdapterView adapter, View arg1, int position, long arg3) {
    // For example, position 0 or 1 gives VISIBLE; nothing changes when nothing is selected.
    int state = position == 2 ? View.GONE : View.VISIBLE;
    button.setVisibility(state);
  }

  @Override
  public void onNothingSelected(AdapterView arg0) {
  }
}
