package com.google.android.maps.driveabout.vector;

import android.os.SystemClock;

/**
 * Eases from a start state toward the state of a target source
 * over a fixed duration.
 */
public class FadeAnimation extends EntryGroup {
  final MapController controller;
  private final ViewState startState;
  private final long startTimeMillis;
  private final int durationMillis;

  private int flags = 0;
  private ViewTarget source;

  protected FadeAnimation(MapController controller, ViewState initial, ViewTarget source, int duration) {
    super(initial);
    this.controller = controller;
    this.startState = initial;
    this.source = source;
    this.durationMillis = duration;
    this.startTimeMillis = SystemClock.uptimeMillis();
  }

  /**
   * Take a linear value 0 <= v <= 1 and output
   * a non-linear adjustment to it.
   */
  private float ease(float value) {
    // Cosine ease in and out: 0 gives 0, 0.5 gives 0.5 and 1 gives 1.
    return 1 - 0.5f * ((float) Math.cos(value * Math.PI) + 1);
  }
  
  @Override
  public ViewTarget advance(Camera camera) {
    int flags = 0;
    
    // A chained CameraAnimation is advanced first, so the fade follows its moving target and passes
    // on its flags.
    if (source instanceof CameraAnimation) {
      CameraAnimation lf = (CameraAnimation) source;
      source = lf.advance(camera);
      flags = lf.getFlags();
    }

    long current = SystemClock.uptimeMillis();
    // A zero duration gives a factor of 1 at once instead of dividing by zero.
    float factor = durationMillis == 0 ? 1 : (float) (current - startTimeMillis) / durationMillis;

    // When finished, the source replaces this animation and only the source's flags remain.
    if (factor >= 1) {
      this.flags = flags;
      return source;
    }

    factor = ease(factor);
    this.baseState = ViewState.interpolate(startState, source.getTarget(), factor);

    // Flag 2 is set only while the fade is still running.
    this.flags = flags | 2;
    return this;
  }
  
  @Override
  public int getFlags() {
    return this.flags;
  }
}
