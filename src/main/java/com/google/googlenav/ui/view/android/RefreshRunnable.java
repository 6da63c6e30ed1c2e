package com.google.googlenav.ui.view.android;

/**
 * Calls {@link AbstractDialogController#onReset()} on the controller when run.
 *
 */
class RefreshRunnable implements Runnable {

  final AbstractDialogController controller;

  RefreshRunnable(AbstractDialogController controller) {
    this.controller = controller;
  }
  
  @Override
  public void run() {
    // Runs onReset on whichever thread or queue executes this runnable.
    controller.onReset();
  }
}
