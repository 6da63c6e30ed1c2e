package com.google.android.maps.driveabout.vector;

/**
 * Supplies the view a camera should take: a fixed view, or an animation toward one.
 */
public interface ViewTarget {
  public ViewState getTarget();
}
