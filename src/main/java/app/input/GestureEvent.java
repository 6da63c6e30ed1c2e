package app.input;

import app.geometry.Point;

import input.GestureEvent2;

/**
 * A pointer event from the map view. Drags carry the offset from where the drag started to where
 * it is now (start minus end); the view reuses that point, so receivers must not keep it.
 */
public class GestureEvent extends GestureEvent2 {

  private final Point offset;

  public GestureEvent(int type, int kind, int x, int y, long time, Point offset) {
    super(type, kind, x, y, time);
    this.offset = offset;
  }
}
