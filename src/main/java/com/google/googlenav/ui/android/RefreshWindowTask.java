package com.google.googlenav.ui.android;

/** Helper Runnable class for refreshing the ButtonWindow */
class RefreshWindowTask implements Runnable {
  final ButtonWindow owner;
  RefreshWindowTask(ButtonWindow owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    ButtonWindow o = owner;
    // Turning visibility off and back on redisplays the window.
    o.setVisible(false);
    o.setVisible(true);
  }
}
