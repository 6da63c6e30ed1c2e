package com.google.android.maps.driveabout.app;

import app.navigation.RouteStep;

/**
 * Shows a given step in a {@link NavigationImageView}.
 */
class ImageStepTask implements Runnable {

  final NavigationImageView view;
  final RouteStep step;

  ImageStepTask(NavigationImageView view, RouteStep step) {
    this.view = view;
    this.step = step;
  }

  @Override
  public void run() {
    // Shows the step captured at construction, even if the view has moved to another step by the
    // time this runs.
    view.updateStep(step, false);
  }

}
