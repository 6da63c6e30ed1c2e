package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import geo.E6Point;
import map.MapView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/**
 * The map, the program's start: it draws the server's tiles. The map's other jobs have classes of
 * their own (MapsActivitySatelliteTest, MapsActivityLocationTest, MapsActivityGesturesTest): the
 * program's state is made once per process, and each test class runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest {
  /** The stand-in's colour of a map tile. */
  static final int MAP_TILE = 0xFFF2EFE9;
  /** The stand-in's colour of a satellite tile. */
  static final int SATELLITE_TILE = 0xFF3B5E2B;

  private static MapServer server;

  /** Starts the stand-in, which the program asks from its first start on. */
  @BeforeClass
  public static void startServer() throws Exception {
    server = new MapServer(MapServer.defaultData()).start(0);
  }

  /** The program reads the server's address from its settings. */
  @Before
  public void pointAtServer() {
    RuntimeEnvironment.getApplication()
        .getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Test
  public void drawsTheTilesTheServerSends() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));
  }
  /** The colour at the map's centre once the centre tile has come and been drawn. */
  static int centrePixel(MapsActivity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    View map = activity.getMainView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
        Bitmap.Config.ARGB_8888);
    // The first frame asks for the tiles; the frame after they came draws them.
    root.draw(new Canvas(bitmap));
    MapView tiles = activity.getAndroidState().getTileCache();
    for (int i = 0; i < 100 && !tiles.isPointLoaded(tiles.getCenter(), false); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    root.draw(new Canvas(bitmap));
    int[] at = new int[2];
    map.getLocationInWindow(at);
    return bitmap.getPixel(at[0] + map.getWidth() / 2, at[1] + map.getHeight() / 2);
  }}
