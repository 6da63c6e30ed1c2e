/*
 * Tile source that maps the camera's zoom onto a fixed list of levels and finds each level's
 * parent among them. computeZoom scales the zoom by multiplier, uses the result as an index into
 * levels and clamps it to the ends. getParent looks up the next smaller listed level and shifts
 * the tile coordinates down to it.
 */
package com.google.android.maps.driveabout.vector;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Options restricts a layer to an explicit set of zoom levels.
 *
 */
public class Options extends TileSource2 {
  /**
   * log2(1.5), about 0.585, which is added to the zoom when tilt is in use and above 1.1.
   */
  private static final float ZOOM_BIAS = (float) (Math.log(1.5) / Math.log(2));
  private final int maxLevel;
  private final int minLevel;
  private final int[] parentLevel;
  private final int[] levels;
  private final boolean useTilt;
  private final int multiplier;
  
  public Options(int[] levels, int multiplier, boolean useTilt) {
    this.levels = levels;
    this.multiplier = multiplier;
    this.useTilt = useTilt;
    
    int count = this.levels.length;
    int cursor = -1;

    // levels is read as ascending: its first entry becomes minLevel and its last maxLevel.
    maxLevel = this.levels[count - 1];
    minLevel = this.levels[0];
    TreeSet sorted = new TreeSet();
    for (int i = 0; i < count; i++) {
      sorted.add(this.levels[i]);
    }
    
    // parentLevel[l] holds the next smaller listed level, or -1 for the smallest and for unlisted
    // levels; e.g. levels {4,8,12} give 12→8, 8→4, 4→-1.
    parentLevel = new int[maxLevel + 1];
    Arrays.fill(parentLevel, -1);
    
    Iterator iterator = sorted.iterator();
    while (iterator.hasNext()) {
      int current = ((Integer) iterator.next()).intValue();
      parentLevel[current] = cursor;
      cursor = current;
    }
  }
  
  @Override
  protected int computeZoom(Camera camera) {
    float value = camera.getZoom();
    if (useTilt && camera.getTilt() > 1.1) {
      value += ZOOM_BIAS;
    }
    
    // E.g. zoom 5.6 with multiplier 1 gives index 5, past the end of a 3-entry list, so maxLevel
    // is used.
    int zoom = (int) (value * multiplier);
    return
        zoom >= levels.length ? maxLevel :
          zoom < 0 ? minLevel :
            levels[zoom];
  }
  
  @Override
  public geo.Tile getParent(geo.Tile tile) {
    int level = tile.zoom();
    
    if (level >= parentLevel.length) {
      return null;
    }
    
    int parent = parentLevel[level];
    if (parent >= 0) {
      // Each level step halves the coordinates, e.g. level 12 at (100, 60) with parent 8 shifts by
      // 4 to (6, 3).
      int scale = level - parent;
      return new geo.Tile(parent, tile.getX() >> scale, tile.getY() >> scale);
    } else {
      return null;
    }
  }
}
