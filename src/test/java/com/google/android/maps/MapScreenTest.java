package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import app.map.TextLabel;
import com.google.googlenav.android.StandInDevice;
import input.Layer;
import java.util.Arrays;
import map.MapView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/**
 * What the map's test classes share: the stand-in server, started for the class (the program
 * keeps asking the server of its first start), and the colour the map shows at its centre. Each
 * map job is a class of its own: the program's state is made once per process, and each test
 * class runs in a process of its own.
 */
abstract class MapScreenTest {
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

  /**
   * Prepares the map's options menu and chooses the command's item: its screen shows. False when
   * the menu doesn't list the command.
   */
  static boolean choose(MapsActivity activity, Layer command) {
    if (!select(activity, command)) {
      return false;
    }
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    return true;
  }

  /** Prepares the map's options menu and chooses the command's item; false when it isn't listed. */
  static boolean select(MapsActivity activity, Layer command) {
    Menu menu = new RoboMenu(activity);
    assertTrue(activity.onPrepareOptionsMenu(menu));
    Layer[] commands = activity.getAndroidState().getMapController().getMenuCommands();
    assertEquals(commands.length, menu.size());
    int at = Arrays.asList(commands).indexOf(command);
    if (at < 0) {
      return false;
    }
    assertTrue(activity.onOptionsItemSelected(menu.findItem(at)));
    ShadowLooper.idleMainLooper();
    return true;
  }

  /** Clicks the rows of the dialog shown last that run the action (a layers menu's row, say). */
  static void clickRows(int action) {
    ListView rows = StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    for (int i = 0; i < rows.getCount(); i++) {
      if (((TextLabel) rows.getItemAtPosition(i)).getType() == action) {
        rows.performItemClick(null, i, i);
      }
    }
    ShadowLooper.idleMainLooper();
  }

  /** The colour at the map's centre once the centre tile has come and been drawn. */
  static int centrePixel(MapsActivity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    View map = activity.getMainView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
        Bitmap.Config.ARGB_8888);
    // The first frame asks for the tiles; the frame after they came draws them. Frames are drawn
    // while waiting, as the platform draws those the map asks for: the first frame's zoom end
    // drops the tiles it queued (MapView.reload) and asks for a frame that queues them again.
    root.draw(new Canvas(bitmap));
    MapView tiles = activity.getAndroidState().getMapView();
    for (int i = 0; i < 300 && !tiles.isPointLoaded(tiles.getCenter(), false); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      root.draw(new Canvas(bitmap));
    }
    root.draw(new Canvas(bitmap));
    int[] at = new int[2];
    map.getLocationInWindow(at);
    return bitmap.getPixel(at[0] + map.getWidth() / 2, at[1] + map.getHeight() / 2);
  }
}
