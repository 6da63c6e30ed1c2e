package com.google.googlenav.android.wallpaper;

import android.content.Context;
import android.view.View;

/**
 * A view that redraws the wallpaper whenever it is invalidated.
 */
class EngineView extends View {
    final MapWallpaperEngine engine;

    EngineView(MapWallpaperEngine engine, Context context) {
      super(context);
      this.engine = engine;
    }

    /**
     * Invalidation from the map controller draws a full wallpaper frame directly, on the calling
     * thread.
     */
    @Override
    public void postInvalidate() {
      engine.drawFrame();
    }
  }
