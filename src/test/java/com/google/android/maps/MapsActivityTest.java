/*
 * Starts the map activity under Robolectric with native graphics and checks what it shows. One
 * test compares the drawn map's centre pixel with the tile colour that the shared base class
 * expects. The other finds the zoom controls in the host window's root view and checks that
 * clicking them moves the zoom level up by one and back down.
 */
package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import brut.googlemaps.R;
import com.google.googlenav.ui.android.AndroidView;
import map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The map, the program's start: it draws the server's tiles, with its zoom buttons over them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest extends MapScreenTest {
  @Test
  public void drawsTheTilesTheServerSends() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));
  }

  @Test
  public void zoomButtonsShowAndZoom() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    // The map's first frame shows its button window, with the zoom controls in it.
    centrePixel(activity);
    // Runs the work that the frame posted to the main looper, so the button window exists before
    // its views are looked up.
    ShadowLooper.idleMainLooper();
    View buttons = ((AndroidView) activity.getMainView()).getHost().getWindow().getRoot();
    // The zoom-in control is the view with id left_top, and zoom-out is right_top.
    View zoomIn = buttons.findViewById(R.id.left_top);
    View zoomOut = buttons.findViewById(R.id.right_top);
    assertTrue(zoomIn.isShown() && zoomOut.isShown());

    MapView map = activity.getAndroidState().getMapView();
    // Both checks are relative to this starting level, so the test holds whatever zoom the
    // activity starts at.
    int zoom = map.getZoom().getLevel();
    zoomIn.performClick();
    assertEquals(zoom + 1, map.getZoom().getLevel());
    zoomOut.performClick();
    assertEquals(zoom, map.getZoom().getLevel());
  }
}
