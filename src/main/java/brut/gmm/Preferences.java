package brut.gmm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import platform.AndroidAppContext;

/**
 * The user's switches for the tile file cache, navigation and debugging, read from the
 * application's default shared preferences, so they keep their values across restarts. Each is
 * off until set; before the application context is installed every switch reads off.
 */
public final class Preferences {
  public static final String TILE_CACHE_READ = "tile_cache_read";
  public static final String TILE_CACHE_WRITE = "tile_cache_write";
  public static final String DEBUG = "debug";
  public static final String FORCE_NAVI_LOCALE = "force_navi_locale";
  public static final String BUZZ_FORCE = "buzz_force";
  public static final String HIDE_ZOOM_BUTTONS = "hide_zoom_buttons";
  public static final String INT_NAVI = "int_navi";

  private Preferences() {
  }

  private static boolean get(String key) {
    Context context = AndroidAppContext.getAndroidContext();
    if (context == null) {
      return false;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getBoolean(key, false);
  }

  public static boolean isTileCacheReadEnabled() {
    return get(TILE_CACHE_READ);
  }

  public static boolean isTileCacheWriteEnabled() {
    return get(TILE_CACHE_WRITE);
  }

  public static boolean isDebugEnabled() {
    return get(DEBUG);
  }

  public static boolean isForceNaviLocaleEnabled() {
    return get(FORCE_NAVI_LOCALE);
  }

  public static boolean isBuzzForceEnabled() {
    return get(BUZZ_FORCE);
  }

  public static boolean areZoomButtonsHidden() {
    return get(HIDE_ZOOM_BUTTONS);
  }

  public static boolean isIntNaviEnabled() {
    return get(INT_NAVI);
  }
}
