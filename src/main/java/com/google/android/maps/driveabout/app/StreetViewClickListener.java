/*
 * Forwards each click on its attached view to the owner's showStreetView call.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class StreetViewClickListener implements View.OnClickListener {
  final UIEventHandler owner;

  StreetViewClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.showStreetView();
  }
}
