package com.google.android.motiongesture;

/**
 * Stand-in for the motion gesture library's GestureEvent: a recognizer's report on a gesture,
 * with how far it has come; progress 0 reports a completed gesture.
 */
public class GestureEvent {
  private final int progress;

  public GestureEvent(int progress) {
    this.progress = progress;
  }

  /** Steps still missing before the gesture is complete; 0 once it is. */
  public int getProgress() {
    return progress;
  }
}
