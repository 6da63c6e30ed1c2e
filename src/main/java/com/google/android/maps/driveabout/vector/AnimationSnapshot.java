package com.google.android.maps.driveabout.vector;

/**
 * A camera animation kept aside so it can be replayed later: CameraController.animateToSnapshot
 * starts the stored animation again.
 */
public class AnimationSnapshot {
  private final TileSource animation;

  public AnimationSnapshot(TileSource animation) {
    this.animation = animation;
  }

  /** The animation this snapshot holds. */
  public TileSource getAnimation() {
    return animation;
  }
}
