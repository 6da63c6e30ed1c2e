package com.google.android.maps.driveabout.vector;

/**
 * An item an {@link OverlayManager} holds on the map: besides what a selectable item reports, it
 * places itself for the camera, is hit by taps near it, and tells whether it is pressed.
 */
public interface OverlayItem extends LayerUpdate {
  /** Brings the item's size and draw order up to date for the camera. */
  boolean updateScale(Camera camera);

  /** Whether a tap at the screen pixel falls on the item. */
  boolean hitTest(int x, int y, Camera camera);

  /** Whether the item is pressed now. */
  boolean isActive();
}
