package com.google.googlenav.ui.android;

/**
 * A view that shows the map inside an activity. The activity forwards its lifecycle to it, and
 * the view hands those calls on to its control window.
 */
public interface MapViewHost {

  /**
   * Returns the window holding the map's control buttons.
   */
  ButtonWindow getController();

  void pause();

  void resume();

  void onStart();

  void onStop();

  /**
   * Called when the system runs low on memory; the host drops what it can rebuild.
   */
  void onLowMemory();

  /**
   * Called when the system asks the process to trim its memory.
   */
  void onTrimMemory();
}
