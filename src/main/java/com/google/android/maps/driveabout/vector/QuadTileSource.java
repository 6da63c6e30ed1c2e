/*
 * Chooses map tiles for a camera, starting from the tiles that cover the view at an estimated
 * zoom. Each tile is split into four children while its on-screen size, weighted by the tilt
 * cosine, is too large. Results are cached until the camera's frustum changes. getTiles sets the
 * camera, bounds and error threshold that subdivide reads, so subdivide runs only inside it.
 */
package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import geometry.Frustum;
import geo.LatLng;
import geo.Tile;

import java.util.ArrayList;
import java.util.List;

public class QuadTileSource implements GeometrySource {
  private final List tiles;
  private final LatLng scratchCenter;
  private Camera camera;
  private Frustum bounds;
  private Frustum cachedBounds;
  private float cosTilt;
  private float maxError;
  private final int detailFactor;
  
  public QuadTileSource(int detailFactor) {
    this.tiles = new ArrayList();
    this.scratchCenter = new LatLng();
    this.detailFactor = detailFactor;
  }
  
  private void subdivide(Tile tile, boolean testClipping) {
    if (testClipping && !bounds.intersects(tile.getBounds())) {
      // Drop tiles outside the view.
      return;
    }
    
    // Compute the tile's size on screen as seen from the camera.
    int zoom = tile.getZoom();
    // 536870912 is 2^29, so size is half a tile's width at this zoom; at zoom 10 it is 524288 and
    // the tile is 1048576 wide, and minX plus size is the tile center.
    int size = 536870912 >> zoom;
    scratchCenter.set(tile.getMinX() + size, tile.getMinY() + size);
    float rz = scratchCenter.distanceTo(camera.getPosition());
    float pixels = camera.worldToScreen(2 * size, rz);
    
    // Compute a screen error metric, and subdivide the tile, if needed.
    float error = pixels * (cosTilt * pixels);
    // Compares squared values: error is pixels squared times the tilt cosine. With detailFactor
    // 256 and density 1, maxError is 332.8^2, about 110756; a 400-pixel tile gives 160000 and
    // splits with no tilt, but gives 80000 and stays whole at a 60° tilt. Zoom 30 stops splitting.
    if (!(error >= maxError) || (zoom >= 30)) {
      tiles.add(tile);
      return;
    }
    zoom++;
    // Children double x and y for the four quadrants and are clipped against the view, unlike the
    // roots, which getTiles passes untested.
    int x = tile.getX() << 1;
    int y = tile.getY() << 1;
    subdivide(new Tile(zoom, x, y), true);
    subdivide(new Tile(zoom, x + 1, y), true);
    subdivide(new Tile(zoom, x, y + 1), true);
    subdivide(new Tile(zoom, x + 1, y + 1), true);
  }
    
  @Override
  public Tile getParent(Tile tile) {
    if (tile.getZoom() == 0) {
      return null;
    }
    return new Tile(tile.getZoom() - 1, tile.getX() >> 1, tile.getY() >> 1);
  }
  
  @Override
  public List getTiles(Camera camera) {
    Frustum bounds = camera.getFrustum();
    // Returns the same list object each time; it is cleared and refilled when the frustum changes.
    if ((cachedBounds != null) && bounds.equals(cachedBounds)) {
      return tiles;
    }

    int zoom = (int)camera.zoomLevel(bounds.getCenter().distanceTo(bounds.getCorner()), camera.getPixelSize());
    tiles.clear();
    this.camera = camera;
    this.bounds = camera.getFrustum();
    this.cosTilt = FloatMath.cos(camera.getTilt() * 0.017453292f);
    // maxError scales with detailFactor and density and is squared to match the squared error in
    // subdivide.
    this.maxError = (detailFactor * this.camera.getDensity()) * 1.3f;
    this.maxError *= this.maxError;
    
    ArrayList roots = Tile.tilesIn(bounds.getBounds(), zoom);
    for(int i = 0;i < roots.size();i++) {
      subdivide((Tile)roots.get(i), false);
    }

    cachedBounds = bounds;
    return tiles;
  }
}
