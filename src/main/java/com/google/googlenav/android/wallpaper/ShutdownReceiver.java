/*
 * Marks the wallpaper service as shutting down when the shutdown broadcast it was registered for
 * arrives, so the engine's onDestroy keeps is_wallpaper_set.
 */
package com.google.googlenav.android.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShutdownReceiver extends BroadcastReceiver {
    final MapWallpaper wallpaper;

    ShutdownReceiver(MapWallpaper wallpaper) {
      this.wallpaper = wallpaper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      wallpaper.shutdownRequested = true;
    }
  }
