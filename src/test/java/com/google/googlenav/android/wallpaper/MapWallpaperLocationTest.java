package com.google.googlenav.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import com.google.googlenav.android.GmmAppState;
import geo.E6Point;
import map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live wallpaper follows the device's location (a class of its own: the location providers
 * are the process's).
 */
@RunWith(RobolectricTestRunner.class)
public class MapWallpaperLocationTest {
  @Test
  public void aNewFixMovesTheMap() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
        .putInt("zoom_level", 15).commit();
    MapWallpaper service = MapWallpaperTest.attach(app, new MapWallpaperTest.Connection());
    // The home screen shows the wallpaper (Robolectric's display never reports itself on, so the
    // platform's setVisibility stops short of the engine).
    MapWallpaperEngine engine = ReflectionHelpers.getField(service, "engine");
    engine.onVisibilityChanged(true);
    shadowOf(Looper.getMainLooper()).idle();

    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(MapWallpaperTest.location(52.36, 4.8852));
    shadowOf(Looper.getMainLooper()).idle();
    MapView map = GmmAppState.getOrCreate(service.getApplication()).getAndroidState().getMapView();
    assertEquals(new E6Point(52360000, 4885200), map.getCenter());
    assertEquals(15, map.getZoom().getIndex());
  }
}
