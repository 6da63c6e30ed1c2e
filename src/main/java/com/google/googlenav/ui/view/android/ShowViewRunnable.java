package com.google.googlenav.ui.view.android;

import android.view.View;

class ShowViewRunnable implements Runnable {

  final DistanceView view;

  ShowViewRunnable(DistanceView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Makes the DistanceView visible again, undoing HideViewRunnable.
    view.setVisibility(View.VISIBLE);
  }

}
