package com.google.android.maps.driveabout.app;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
  final UIEventHandler owner;

  ZoomOutClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Any click is forwarded to the owner's onCancel handler.
    owner.onCancel();
  }
}
