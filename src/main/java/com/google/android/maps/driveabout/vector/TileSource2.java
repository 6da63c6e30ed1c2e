/*
 * Base for tile sources that return every tile at a subclass-chosen zoom intersecting the camera's
 * frustum, caching the list until the frustum changes.
 */
package com.google.android.maps.driveabout.vector;

import geometry.Frustum;
import geo.Tile;

import java.util.ArrayList;
import java.util.List;

public abstract class TileSource2 implements GeometrySource {
  private List cachedTiles;
  private Frustum cachedBounds;
  
  /**
   * Compacts the intersecting tiles to the front in their original order, then removes the tail
   * from the end; e.g. five tiles with the second and fourth missing give count 3, and indices 4
   * and 3 are removed.
   */
  List collectTiles(Frustum bounds, int zoom) {
    ArrayList tiles = Tile.tilesIn(bounds.getBounds(), zoom);
    int n = tiles.size();
    int count = 0;
    for(int i=0;i<n;i++) {
      Tile tile = (Tile)tiles.get(i);
      if (bounds.intersects(tile.getBounds())) {
        tiles.set(count++, tile);
      }
    }
    for(int i=n-1;i>=count;i--) {
      tiles.remove(i);
    }
    cachedTiles = tiles;
    cachedBounds = bounds;
    return cachedTiles;
  }
  
  @Override
  public Tile getParent(Tile tile) {
    // Zoom 0 has no parent; otherwise the coordinates halve.
    if (tile.getZoom() == 0) {
      return null;
    }
    return new Tile(tile.getZoom() - 1, tile.getX() >> 1, tile.getY() >> 1);
  }
  
  protected abstract int computeZoom(Camera camera);
  
  @Override
  public List getTiles(Camera camera) {
    Frustum bounds = camera.getFrustum();
    if ((cachedBounds == null) || !bounds.equals(cachedBounds)) {
      int zoom = computeZoom(camera);
      return collectTiles(bounds, zoom);      
    }
    return cachedTiles;
  }
}
