/*
 * Runnable that calls updateContent(false) on the given step description view when run.
 */
package com.google.android.maps.driveabout.app;

class DelayedStepHide implements Runnable {
  final StepDescriptionView view;

  DelayedStepHide(StepDescriptionView view) {
    this.view = view;
  }

  public void run() {
    view.updateContent(false);
  }
}
