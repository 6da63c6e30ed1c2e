/*
 * Yields tiles one at a time from next(); LinePointIterator returns null once it is done.
 */
package com.google.android.maps.driveabout.app;

import geo.Tile;

interface TileCursor {
  public Tile next();
}
