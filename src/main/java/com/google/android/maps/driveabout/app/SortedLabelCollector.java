package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.TileComparator;
import com.google.android.maps.driveabout.vector.TileSource2;
import java.util.Collections;
import java.util.List;

/**
 * Tile source that returns at most 16 tiles, sorted relative to the camera center.
 */
class SortedLabelCollector extends TileSource2 {

  private final TileComparator sorter = new TileComparator();
  
  @Override
  protected int computeZoom(Camera camera) {
    // Truncation followed by clearing the low bit: 13.7 gives 12, and 17.2 gives 16.
    int zoom = (int) camera.getZoom();
    // Cap at 16, otherwise round down to an even zoom level.
    return zoom > 16 ? 16 : zoom & 0xfe;
  }

  @Override
  public List getTiles(Camera camera) {
    List tiles = super.getTiles(camera);
    sorter.setCenter(camera.getCenter());
    Collections.sort(tiles, sorter);
    // Keeps the first 16 in center order. subList returns a view of the list from super.
    return tiles.size() > 16 ? tiles.subList(0, 16) : tiles;
  }

}
