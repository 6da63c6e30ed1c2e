package com.google.android.maps.driveabout.vector;

/**
 * Told when something drawn on the map changed, so that a new frame is drawn.
 */
public interface LayerListener {
  /**
   * @param isLayerMetadata true when the layers' data changed and they must be refreshed before
   *     the next frame, false when only the view moved
   */
  void onLayerChanged(boolean isLayerMetadata);
}
