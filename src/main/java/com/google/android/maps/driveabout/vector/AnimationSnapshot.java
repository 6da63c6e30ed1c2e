package com.google.android.maps.driveabout.vector;

/**
 * A camera animation kept aside so it can be replayed later: CameraController.animateToSnapshot
 * starts the stored animation again.
 */
public class AnimationSnapshot {
  private final ViewTarget animation;

  public AnimationSnapshot(ViewTarget animation) {
    this.animation = animation;
  }

  /** The animation this snapshot holds. */
  public ViewTarget getAnimation() {
    return animation;
  }
}
