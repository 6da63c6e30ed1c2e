/*
 * Runnable that calls updateContent(false) on its step description view, the same as
 * DelayedStepHide does.
 */
package com.google.android.maps.driveabout.app;

class StepHideRunnable implements Runnable {
  final StepDescriptionView view;
  StepHideRunnable(StepDescriptionView view) {
    this.view = view;
  }
  public void run() {
    view.updateContent(false);
  }
}
