package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.map.KeyBindings;
import app.ui.ScreenRegistry;
import brut.googlemaps.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Traffic, turned on from the layers screen's traffic row (the layers screen opens from the map's
 * menu: the layers command, then the layers menu's button 1000): the map's tiles carry the
 * stand-in's traffic lines (the roads between its places, yellow at its traffic speed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTrafficTest extends MapScreenTest {
  /** The stand-in's traffic colour at its traffic speed (MapServer.trafficColour). */
  private static final int TRAFFIC_LINE = 0xFFFFFF00;

  /** The map starts at Dam Square (the first view's settings), where two of its roads meet. */
  @Before
  public void startAtDamSquare() {
    RuntimeEnvironment.getApplication()
        .getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString("DefaultLatLon", "52373169,4892608").putString("DefaultZoom", "15").commit();
  }

  @Test
  public void theLayersScreensTrafficRowDrawsTheTrafficOverTheTiles() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));

    // The menu's layers command opens the layers menu; its button 1000 the layers screen.
    ScreenRegistry screens = activity.getAndroidState().getMapController().getMapModel()
        .getScreens();
    assertTrue(choose(activity, KeyBindings.firstKey));
    assertTrue(screens.hasRouteOptionsScreen());
    ShadowDialog.getLatestDialog().findViewById(R.id.placecard_card3).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(screens.hasLayersScreen());
    clickRows(1016);

    int centre = centrePixel(activity);
    for (int i = 0; i < 50 && centre != TRAFFIC_LINE; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      centre = centrePixel(activity);
    }
    assertEquals(Integer.toHexString(TRAFFIC_LINE), Integer.toHexString(centre));
  }
}
