package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import app.map.KeyBindings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A map URL asking for the satellite view: the map shows satellite tiles; the layers menu's
 * satellite row (1009) shows it on and turns it off again, its terrain row (1013) asks for terrain
 * tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivitySatelliteTest extends MapScreenTest {
  @Test
  public void aSatelliteMapUrlShowsSatelliteTilesTheLayersMenuTurnsThemOff() throws Exception {
    // The satellite row needs the location features: a Google account type on the device.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.google");
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/maps?t=k"));
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    assertEquals(Integer.toHexString(SATELLITE_TILE), Integer.toHexString(centrePixel(activity)));

    assertTrue(choose(activity, KeyBindings.firstKey));
    clickRows(1009);
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));

    assertTrue(choose(activity, KeyBindings.firstKey));
    clickRows(1013);
    assertEquals(2, activity.getAndroidState().getMapView().getMode());
  }
}
