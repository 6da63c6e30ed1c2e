package com.google.googlenav.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live wallpaper listens for the device's location only while it shows (a class of its own:
 * the location providers are the process's).
 */
@RunWith(RobolectricTestRunner.class)
public class MapWallpaperHideTest {
  @Test
  public void hidingStopsTheLocationUpdatesUntilItShowsAgain() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    MapWallpaper service = MapWallpaperTest.attach(app, new MapWallpaperTest.Connection());
    MapWallpaperEngine engine = ReflectionHelpers.getField(service, "engine");
    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    engine.onVisibilityChanged(true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

    // Another app covers the home screen.
    engine.onVisibilityChanged(false);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

    // The home screen shows again: the wallpaper listens again.
    engine.onVisibilityChanged(true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
  }
}
