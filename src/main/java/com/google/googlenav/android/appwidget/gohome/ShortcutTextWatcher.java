package com.google.googlenav.android.appwidget.gohome;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import brut.googlemaps.R;

/**
 * Watches the name and destination fields: the create button is enabled only while both hold
 * some text other than blanks.
 */
class ShortcutTextWatcher implements TextWatcher {
  final GoHomeCreateShortcutActivity activity;

  ShortcutTextWatcher(GoHomeCreateShortcutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    boolean ready = activity.nameField.getText().toString().trim().length() > 0
        && activity.destinationField.getText().toString().trim().length() > 0;
    ((Button) activity.findViewById(R.id.createShortcutButton)).setEnabled(ready);
  }
}
