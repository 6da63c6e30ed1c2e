/*
 * Runnable that hides the view's route summary through ViewUtils with the bar scale-out animation.
 */
package com.google.android.maps.driveabout.app;

class SummaryHideRunnable implements Runnable {
  final NavigationView view;
  SummaryHideRunnable(NavigationView view) {
    this.view = view;
  }
  public void run() {
    ViewUtils.hideView(view.routeSummary, R.anim.bar_scale_out);
  }
}
