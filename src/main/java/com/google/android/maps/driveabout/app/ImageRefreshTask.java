package com.google.android.maps.driveabout.app;

/**
 * Shows the current step of a {@link NavigationImageView} again.
 */
class ImageRefreshTask implements Runnable {

  final NavigationImageView view;

  ImageRefreshTask(NavigationImageView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Reads the view's current step when the task runs, not when it was posted.
    view.updateStep(view.step, false);
  }

}
