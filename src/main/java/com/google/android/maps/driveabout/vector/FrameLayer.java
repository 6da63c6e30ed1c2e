package com.google.android.maps.driveabout.vector;

/**
 * An animation that starts from a view and keeps its current view in baseState, open to
 * animations outside this package (the drive camera's frame-timed follow).
 */
public abstract class FrameLayer extends EntryGroup {
  protected FrameLayer(ViewState first) {
    super(first);
  }
}
