package com.google.android.maps.driveabout.vector;

/**
 * Notified with the selected layer and that layer's state.
 */
public interface ViewCallback {

  /**
   * @param selection the selected layer
   * @param state the state for that layer
   */
  public void onSelected(ListenableLayer selection, LayerUpdate state);
}
