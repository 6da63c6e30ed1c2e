/*
 * Runs the map live wallpaper service. onCreate registers a receiver for the shutdown broadcast,
 * and each engine it creates gets touch events. onDestroy detaches the latest engine from the
 * settings preferences and unregisters the receiver.
 */
package com.google.googlenav.android.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;

import com.google.googlenav.android.gesture.GestureController;

public class MapWallpaper extends WallpaperService {
  private MapWallpaperEngine engine;
  private BroadcastReceiver shutdownReceiver;
  /**
   * Set by ShutdownReceiver; the engine's onDestroy reads it so that is_wallpaper_set is kept
   * after a power-off.
   */
  boolean shutdownRequested;
  private GestureController gestureController;

  @Override
  public void onCreate() {
    super.onCreate();

    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
    shutdownReceiver = new ShutdownReceiver(this);
    registerReceiver(shutdownReceiver, intentFilter);
    gestureController = new GestureController(this);
  }

  @Override
  public Engine onCreateEngine() {
    // Each call replaces this field, so onDestroy unregisters only the most recent engine.
    engine = new MapWallpaperEngine(this);
    engine.setTouchEventsEnabled(true);
    return engine;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (engine != null) {
      getSharedPreferences("wallpaper_settings", Context.MODE_APPEND)
          .unregisterOnSharedPreferenceChangeListener(engine);
    }
    unregisterReceiver(shutdownReceiver);
  }
}
