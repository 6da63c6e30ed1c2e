package com.google.googlenav.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;
import com.google.googlenav.android.GmmAppState;
import geo.E6Point;
import map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper service bound and attached as the wallpaper manager does it. */
@RunWith(RobolectricTestRunner.class)
public class MapWallpaperTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void engineDrawsAroundTheLastLocationAndTakesSettings() throws Exception {
    Connection connection = new Connection();
    MapWallpaper service = attach(app, connection);
    connection.engine.setVisibility(true);
    shadowOf(Looper.getMainLooper()).idle();

    // The frame drawn on the surface centred the map on the last location.
    MapView map = GmmAppState.getOrCreate(service.getApplication()).getAndroidState()
        .getMapView();
    assertEquals(new E6Point(52373100, 4892200), map.getCenter());

    // The settings screen's file: the map mode reaches the engine's map (terrain is mode 2).
    app.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
        .putString("map_mode", "map_mode_terrain").commit();
    assertEquals(2, map.getView().getMode());
  }

  /** A network fix at the point. */
  static Location location(double latitude, double longitude) {
    Location location = new Location(LocationManager.NETWORK_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    return location;
  }

  /**
   * Binds the wallpaper service and attaches an engine through the connection, as the wallpaper
   * manager does, on a device whose last known location is near Dam Square.
   */
  static MapWallpaper attach(Context app, IWallpaperConnection connection) throws Exception {
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
        .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(52.3731, 4.8922));
    Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE);
    MapWallpaper service = Robolectric.buildService(MapWallpaper.class, bind).create().get();
    IWallpaperService.Stub.asInterface(service.onBind(bind)).attach(connection,
        new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 0, 0, new Rect(),
        Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
    shadowOf(Looper.getMainLooper()).idle();
    return service;
  }

  /** The wallpaper manager's end of the binding: it keeps the engine it is handed. */
  static class Connection extends IWallpaperConnection.Stub {
    IWallpaperEngine engine;

    @Override public void attachEngine(IWallpaperEngine e, int displayId) {
      engine = e;
    }

    @Override public void engineShown(IWallpaperEngine e) {}

    @Override public ParcelFileDescriptor setWallpaper(String name) {
      return null;
    }

    @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}

    @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors,
        int displayId) {}
  }
}
