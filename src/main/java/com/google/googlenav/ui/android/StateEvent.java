package com.google.googlenav.ui.android;

import android.view.MotionEvent;

/**
 * A touch point of the map view in map coordinates. While the view draws the map rotated by the
 * negated heading about its centre, a touch lands on the rotated picture; {@link #update} turns
 * the touch back by the heading about the same centre, so x and y name the map pixel under the
 * finger. With no rotation the point is the touch position rounded to whole pixels.
 */
public class StateEvent {
  private final AndroidView view;

  /** The touch's map position in whole pixels, set by the last update. */
  public int x;
  public int y;

  public StateEvent(AndroidView view) {
    this.view = view;
  }

  /**
   * Takes the position of the event, undoing the view's current map rotation.
   */
  public void update(MotionEvent event) {
    float cx = view.getWidth() * 0.5f;
    float cy = view.getHeight() * 0.5f;
    float dx = event.getX() - cx;
    float dy = event.getY() - cy;
    // The map is drawn rotated by -heading (clockwise degrees), so the touch is turned by +heading.
    double radians = Math.toRadians(view.getMapRotation());
    float cos = (float) Math.cos(radians);
    float sin = (float) Math.sin(radians);
    x = Math.round(cx + dx * cos - dy * sin);
    y = Math.round(cy + dx * sin + dy * cos);
  }
}
