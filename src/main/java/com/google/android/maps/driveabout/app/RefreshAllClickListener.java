/*
 * View click listener that refreshes the event handler, whatever view was clicked.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class RefreshAllClickListener implements View.OnClickListener{
  final UIEventHandler panel;
  RefreshAllClickListener (UIEventHandler panel){
    this.panel = panel;
  }
  @Override
  public void onClick(View v) {
    panel.refresh();
  }
}
