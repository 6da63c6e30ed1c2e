package com.google.android.maps.driveabout.vector;

/**
 * An animation that starts from a view and whose current view is kept in baseState.
 */
abstract class EntryGroup extends CameraAnimation {
  protected volatile ViewState baseState;

  protected EntryGroup(ViewState start) {
    this.baseState = start;
  }

  @Override
  public ViewState getTarget() {
    return baseState;
  }
}
