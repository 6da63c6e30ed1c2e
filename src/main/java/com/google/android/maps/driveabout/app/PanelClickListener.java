/*
 * View click listener that starts guidance on the event handler, whatever view was clicked.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class PanelClickListener implements View.OnClickListener{
  final UIEventHandler panel;
  PanelClickListener (UIEventHandler panel){
    this.panel = panel;
  }
  @Override
  public void onClick(View v) {
    panel.startGuidance();
  }
}
