package com.google.android.maps.driveabout.vector;

/**
 * Implementations return false to reject a label sprite.
 */
public interface ItemFilter
{
  /**
   * Returns true if the specified {@code LabelSprite} is accepted.
   */
  boolean accept(LabelSprite renderable);
}
