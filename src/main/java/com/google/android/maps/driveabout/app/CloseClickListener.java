package com.google.android.maps.driveabout.app;

import android.view.View;

/**
 * Tells the activity to quit when clicked.
 */
class CloseClickListener implements View.OnClickListener {
  final UIEventHandler owner;
  
  CloseClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // The clicked view is ignored, and any click quits the activity.
    owner.activity.stopNavigation();
  }
}
