package com.google.android.maps.driveabout.app;

import android.view.View;

class RecenterClickListener2 implements View.OnClickListener{
  final UIEventHandler panel;
  RecenterClickListener2 (UIEventHandler panel){
    this.panel = panel;
  }
  @Override
  public void onClick(View v) {
    // Every click just refreshes the panel; the clicked view is ignored.
    panel.refresh();
  }
}
