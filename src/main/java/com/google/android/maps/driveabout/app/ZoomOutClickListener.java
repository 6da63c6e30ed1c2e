/*
 * Sends a zoom-out event to the owner's current state on each click, so the active state decides
 * how to react.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
  final UIEventHandler owner;

  ZoomOutClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.stateMachine.getCurrentState().onZoomOut();
  }
}
