package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;

import brut.googlemaps.R;

/**
 * The shared textures the tile drawables draw with, looked up by index. They belong to a GL
 * context, so the renderer loads them again whenever it makes a new one.
 *
 * <p>Index 0 is the building glass, 1 the one-way arrows, 2 to 7 the road profiles from the
 * widest fill to the narrowest (RoadGroup picks a lower index the further the camera is zoomed
 * in past the tile, and one index higher for the outline), 8 the hybrid road, 9 and 10 the route
 * line and its bright form, 11 to 13 the traffic lines from narrow to wide and 14 to 16 their
 * night forms (GeometryLayer picks a wider one the further the camera is zoomed in).
 */
public class MarkerIconCache {
  private static final int[] RESOURCE_IDS = {
    R.drawable.dav_glass,
    R.drawable.dav_one_way_16_256,
    R.drawable.dav_road_14_16,
    R.drawable.dav_road_10_16,
    R.drawable.dav_road_8_16,
    R.drawable.dav_road_6_16,
    R.drawable.dav_road_8_32,
    R.drawable.dav_road_6_32,
    R.drawable.dav_road_hybrid_6_32,
    R.drawable.dav_route_line,
    R.drawable.dav_route_line_bright,
    R.drawable.dav_traffic_road_8,
    R.drawable.dav_traffic_road_11,
    R.drawable.dav_traffic_road_14,
    R.drawable.dav_traffic_road_night_8,
    R.drawable.dav_traffic_road_night_11,
    R.drawable.dav_traffic_road_night_14,
  };

  private static IconTexture[] icons = new IconTexture[0];

  private MarkerIconCache() {
  }

  /**
   * Loads every texture into the given context, replacing those of the previous context (which
   * went away with it). Runs on the render thread.
   */
  public static synchronized void load(RenderContext context, Resources res) {
    IconTexture[] loaded = new IconTexture[RESOURCE_IDS.length];
    for (int i = 0; i < RESOURCE_IDS.length; i++) {
      loaded[i] = new IconTexture(context);
      loaded[i].load(res, RESOURCE_IDS[i]);
    }
    icons = loaded;
  }

  /** The texture at the index; load must have run for the current context. */
  public static synchronized IconTexture getIcon(int index) {
    return icons[index];
  }
}
