package com.google.googlenav.ui.android;

/** Helper Runnable class for hiding the ButtonWindow */
class DismissWindowTask implements Runnable {
  final ButtonWindow owner;
  DismissWindowTask(ButtonWindow owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    // Hides the window whenever the posted task finally runs.
    owner.hide();
  }
}
