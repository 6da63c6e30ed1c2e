package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import app.map.KeyBindings;
import geo.E6Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map's menu commands reach their handlers: the '0' command (quitKey) moves to my location as
 * the '0' key does; the directions command (lastKey, whose value comes back through the map's
 * event queue) opens the directions screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityCommandsTest extends MapScreenTest {
  @Test
  public void myLocationAndDirectionsCommandsRunTheirHandlers() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    // The first frame runs the tasks held until then: the providers' start among them.
    centrePixel(activity);
    assertTrue(select(activity, KeyBindings.quitKey));
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(48.5);
    fix.setLongitude(2.25);
    fix.setAccuracy(20);
    shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(fix);
    ShadowLooper.idleMainLooper();
    assertEquals(new E6Point(48500000, 2250000),
        activity.getAndroidState().getMapView().getCenter());

    assertTrue(choose(activity, KeyBindings.lastKey));
    assertTrue(activity.getAndroidState().getMapController().getMapModel().getScreens()
        .hasDirectionsWizard());
  }
}
