package com.google.googlenav.android.appwidget.traffic;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the title, start and end fields: the save button is enabled only while the form is
 * valid (isFormValid).
 */
class RouteSelectionListener implements TextWatcher {
  final TrafficAppWidgetConfigureActivity activity;

  RouteSelectionListener(TrafficAppWidgetConfigureActivity activity) {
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
    activity.saveButton.setEnabled(activity.isFormValid());
  }
}
