package com.google.android.maps.driveabout.app;

/**
 * Callback that receives a {@link LayerManager}.
 */
public interface ResultCallback {

  /**
   * Called with the resulting layer manager.
   */
  void accept(LayerManager manager);

}
