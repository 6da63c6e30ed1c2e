package com.google.googlenav.android.wallpaper;

/**
 * Lets a caller ask for the map to be redrawn.
 */
public interface Redrawable {
  /**
   * MapWallpaperEngine implements this by drawing a full frame.
   */
  void redraw();
}
