package com.google.android.maps.driveabout.vector;

/**
 * The owner of the overlays a label layer draws: it hands out, for each frame, an iterator over
 * its current overlays, skipping the empty slots of its list.
 */
public interface LabelSource {
  /**
   * A new iterator over the overlays to draw now.
   */
  NonNullIterator labelIterator();
}
