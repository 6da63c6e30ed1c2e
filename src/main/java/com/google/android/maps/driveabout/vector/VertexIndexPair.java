/*
 * Pairs a Polyline held in tiles with an int index array; both fields are package-visible and
 * reassignable.
 */
package com.google.android.maps.driveabout.vector;

import geo.Polyline;

class VertexIndexPair 
{
  Polyline    tiles;
  
  int [] indices;

  VertexIndexPair(Polyline tiles, int [] indices) {
    this.tiles = tiles;
    this.indices = indices;
  }
}
