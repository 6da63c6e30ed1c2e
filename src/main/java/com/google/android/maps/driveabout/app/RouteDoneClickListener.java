/*
 * Forwards each click on its attached view to the owner's onRouteDone handler.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class RouteDoneClickListener implements View.OnClickListener {
  final UIEventHandler owner;

  RouteDoneClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.onRouteDone();
  }
}
