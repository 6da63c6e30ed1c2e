package android.app.wallpaper;

/**
 * Stands in, on the test class path, for a platform class of a later SDK (36) than the one the
 * tests run on (35). Robolectric's WallpaperManager shadow names it in a method for SDK 36, so
 * without it the shadow fails to load and, with it, WallpaperManager.getInstance and every
 * wallpaper the program draws. Nothing on SDK 35 makes one.
 */
public final class WallpaperDescription {
  private WallpaperDescription() {}
}
