/*
 * Draws one engine frame when run; the engine posts it to a Handler after creation.
 */
package com.google.googlenav.android.wallpaper;

class RedrawTask implements Runnable {
    final MapWallpaperEngine engine;

    RedrawTask(MapWallpaperEngine engine) {
      this.engine = engine;
    }

    @Override
    public void run() {
      engine.drawFrame();
    }
  }
