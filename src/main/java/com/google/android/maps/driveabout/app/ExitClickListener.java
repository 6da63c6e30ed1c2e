/*
 * Forwards each click on its attached view to the owner's resetView call.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
  final UIEventHandler owner;

  ExitClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.resetView();
  }
}
