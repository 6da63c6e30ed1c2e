/*
 * Rechecks whether the navigation checkbox should be enabled each time the travel mode changes;
 * checkedId is not used, because the activity rereads the buttons itself.
 */
package com.google.googlenav.android.appwidget.gohome;

import android.widget.RadioGroup;

/**
 * Listener for the mode radio buttons
 */
class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
  final GoHomeCreateShortcutActivity activity;
  
  ModeCheckedListener(GoHomeCreateShortcutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    activity.updateNavigationCheckBox();
  }
}
