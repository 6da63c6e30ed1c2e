/*
 * Flips route visibility on each click, reading the current value from the owner's view controller
 * and passing its negation back.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener {
  final UIEventHandler owner;

  ToggleClickListener2(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.setRouteVisible(!owner.viewController.isRouteVisible());
  }
}
