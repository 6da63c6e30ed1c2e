package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import geo.E6Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** My location: the '0' key centres the map on the fix the providers get. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityLocationTest extends MapScreenTest {
  @Test
  public void myLocationKeyCentresTheMapOnTheFix() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    View map = activity.getMainView();
    // The first frame runs the tasks held until then: the providers' start among them.
    centrePixel(activity);
    // The '0' key before any fix: the position layer waits for one.
    map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
    ShadowLooper.idleMainLooper();
    simulateFix(activity, 48.5, 2.25);
    ShadowLooper.idleMainLooper();
    assertEquals(new E6Point(48500000, 2250000),
        activity.getAndroidState().getMapView().getCenter());
  }

  /** The device's location service reports a GPS fix at the point. */
  static void simulateFix(MapsActivity activity, double latitude, double longitude) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(20);
    Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(fix);
  }
}
