/*
 * Forwards each click on its attached view to the owner's onCancel handler.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final UIEventHandler owner;

  CancelClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.onCancel();
  }
}
