/*
 * Runnable that calls requestLayout on a DistanceView, so that a relayout can be queued.
 */
package com.google.googlenav.ui.view.android;

class LayoutRequestRunnable implements Runnable {

  final DistanceView view;

  LayoutRequestRunnable(DistanceView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.requestLayout();
  }

}
