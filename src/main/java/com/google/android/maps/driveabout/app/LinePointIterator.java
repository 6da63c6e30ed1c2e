package com.google.android.maps.driveabout.app;

import geo.LatLng;
import geo.Tile;

/**
 * Given two points, iterates over the tiles along the line between them,
 * widened by a band of tiles on each side.
 */
public class LinePointIterator implements TileCursor {
  private final LatLng start;
  private final int steps;

  /**
   * Tile step within one band.
   */
  private final int dx;
  private final int dy;

  /**
   * Point step along the line from one band to the next.
   */
  private final double stepX;
  private final double stepY;

  private final int zoom;

  /**
   * Distance of a band's ends from the line, across its main direction.
   */
  private final int halfWidth;
  private final int halfHeight;

  private int index;
  private Tile currentRect = null;
  private Tile lastRect;

  public LinePointIterator(LatLng start, LatLng end, int zoom, int steps) {
    this.start = start;
    this.zoom = zoom;

    // Steps below 1 are raised to 1, so each band reaches at least one point unit to either side.
    if (steps < 1) {
      steps = 1;
    }

    Tile startRect = Tile.forPoint(zoom, start.getX(), start.getY());
    Tile endRect = Tile.forPoint(zoom, end.getX(), end.getY());

    // These locals are raw coordinate differences and shadow the dx and dy fields.
    int dx = end.getX() - start.getX();
    int dy = end.getY() - start.getY();

    // This code needs to work for tiles to the left, right, above, and below, so we find out which way the
    // line is headed and drive our cursor to row or to column as required.
    if (Math.abs(dy) > Math.abs(dx)) {
      this.halfWidth = steps;
      this.halfHeight = 0;

      // Advance along the y axis; each band spans the x axis.
      this.dx = 1;
      this.dy = 0;
      // steps now counts tiles along that axis, so next yields steps+1 bands.
      this.steps = Math.abs(endRect.getY() - startRect.getY());

    } else {
      this.halfWidth = 0;
      this.halfHeight = steps;

      // Advance along the x axis; each band spans the y axis.
      this.dx = 0;
      this.dy = 1;
      this.steps = Math.abs(endRect.getX() - startRect.getX());
    }

    // When start and end lie in the same tile row or column, only a single band at the start is
    // made.
    if (this.steps == 0) {
      this.stepX = 0;
      this.stepY = 0;
    } else {
      // Per-band increment. For example, a difference of 1000 over 4 tiles moves 250 units per
      // band.
      this.stepX = dx / (double) this.steps;
      this.stepY = dy / (double) this.steps;
    }

    this.index = 0;
  }

  /**
   * Create a series of tiles and return an iterator.
   */
  public static LinePointIterator create(final LatLng c, final int zoom, final int steps) {
    // A horizontal line of 2*steps coordinate units centered on c; steps here is in point units,
    // not tiles.
    LatLng start = new LatLng(c.getX() - steps, c.getY());
    LatLng end = new LatLng(c.getX() + steps, c.getY());
    return new LinePointIterator(start, end, zoom, steps);
  }

  @Override
  public Tile next() {
    // Steps through the current band until lastRect is reached, then starts the next band.
    if (currentRect != null && (currentRect.getX() < lastRect.getX() || currentRect.getY() < lastRect.getY())) {
      currentRect = new Tile(zoom, currentRect.getX() + dx, currentRect.getY() + dy);
    } else {
      // Returns null after steps+1 bands.
      if (index > steps) {
        return null;
      }

      // Compute a point on the line.
      int startX = (int) (start.getX() + index * stepX);
      int startY = (int) (start.getY() + index * stepY);

      // Compute a rectangle around that point.
      currentRect = Tile.forPoint(zoom, startX - halfWidth, startY + halfHeight);
      lastRect = Tile.forPoint(zoom, startX + halfWidth - dx, startY - halfHeight + dy);
      index++;
    }

    return currentRect;
  }
}
