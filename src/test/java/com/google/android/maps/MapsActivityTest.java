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

/** The map, the program's start: it draws the server's tiles and pans and zooms by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest {
  /** The stand-in's colour of a map tile. */
  private static final int MAP_TILE = 0xFFF2EFE9;
  /** The stand-in's colour of a satellite tile. */
  private static final int SATELLITE_TILE = 0xFF3B5E2B;

  /**
   * One stand-in for the class: the program's request queue, made at the first start, keeps
   * posting to it.
   */
  private static MapServer server;

  @Before
  public void startServer() throws Exception {
    if (server == null) {
      server = new MapServer(MapServer.defaultData()).start(0);
    }
    RuntimeEnvironment.getApplication()
        .getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    server = null;
  }

  @Test
  public void drawsTheTilesTheServerSends() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));
  }

  @Test
  public void aSatelliteMapUrlShowsSatelliteTiles() throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?t=k"));
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    assertEquals(Integer.toHexString(SATELLITE_TILE), Integer.toHexString(centrePixel(activity)));
  }

  @Test
  public void myLocationKeyCentresTheMapOnTheFix() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    View map = activity.getMainView();
    // The first frame runs the tasks held until then: the providers' start among them.
    centrePixel(activity);
    // The '0' key before any fix: the position layer waits for one.
    map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
    ShadowLooper.idleMainLooper();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(48.5);
    fix.setLongitude(2.25);
    fix.setAccuracy(20);
    Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(fix);
    ShadowLooper.idleMainLooper();
    assertEquals(new E6Point(48500000, 2250000),
        activity.getAndroidState().getTileCache().getCenter());
  }

  /** The colour at the map's centre once the centre tile has come and been drawn. */
  private static int centrePixel(MapsActivity activity) throws Exception {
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
  }

  @Test
  public void dragPansAndTwoFingerTapZoomsOut() {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    View map = activity.getMainView();
    MapView view = activity.getAndroidState().getTileCache();
    E6Point before = view.getCenter();
    long t = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 160, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 100, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, 100, 0));
    // Dragged up and left by 100 pixels: the map's centre moved down and right by as much.
    assertEquals(view.getCenter(), before.offset(100, 100, view.getZoom()));

    int zoom = view.getZoom().getLevel();
    twoFingerTap(map, SystemClock.uptimeMillis());
    assertEquals(zoom - 1, view.getZoom().getLevel());
    assertNotEquals(zoom, view.getZoom().getLevel());
  }

  private static void twoFingerTap(View map, long t) {
    MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
        new MotionEvent.PointerProperties()};
    props[1].id = 1;
    MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(),
        new MotionEvent.PointerCoords()};
    coords[0].x = 100;
    coords[0].y = 200;
    coords[1].x = 220;
    coords[1].y = 200;
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0,
        0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_POINTER_UP
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0,
        0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, props, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
  }
}
