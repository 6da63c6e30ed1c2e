package com.google.googlenav.android.appwidget.gohome;

import android.view.View;

import R.Log2;

/**
 * The handler for the button click.
 */
class CreateShortcutClickListener implements View.OnClickListener {
  /**
   * The shortcut activity.
   */
  final GoHomeCreateShortcutActivity activity;

  /**
   * Constructor.
   * @param activity The shortcut activity.
   */
  CreateShortcutClickListener(GoHomeCreateShortcutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Logs before createShortcut, which finishes the activity.
    Log2.log((short) 69, "g");
    activity.createShortcut();
  }
}
