/*
 * Runnable that sets a DistanceView to GONE, so that hiding it can be queued for later.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;

class HideViewRunnable implements Runnable {

  final DistanceView view;

  HideViewRunnable(DistanceView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.setVisibility(View.GONE);
  }

}
