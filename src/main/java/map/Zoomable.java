package map;

import app.geometry.Point;

/**
 * Adjusts how the map view scales and places things while a gesture (a drag, a pinch zoom) moves
 * the map ahead of the view's own state; see MapView.setOffsetAdjuster.
 */
public interface Zoomable {

  /**
   * Returns the size in pixels, at the zoom shown, of something the given number of meters long.
   */
  int getCellSize(int size);

  /**
   * Moves the view point p to where the gesture currently shows it.
   */
  void applyOffset(Point p);
}
