package com.google.googlenav.ui.view.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the start and end fields of a DirectionsDialog: every finished edit commits the fields
 * to the directions state. commitFields itself skips the dialog's own bulk updates.
 */
class SuggestTextWatcher implements TextWatcher {
  final DirectionsDialog dialog;

  SuggestTextWatcher(DirectionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    dialog.commitFields();
  }
}
