/*
 * View click listener that asks its UIEventHandler to show the overview; the clicked view is
 * ignored.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

/**
 * Shows the overview when clicked.
 */
class OverviewClickListener implements View.OnClickListener {
  final UIEventHandler owner;
  
  OverviewClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.showOverview();
  }
}
