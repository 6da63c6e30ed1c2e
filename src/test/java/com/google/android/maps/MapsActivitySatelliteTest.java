package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A map URL asking for the satellite view: the map shows satellite tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivitySatelliteTest extends MapScreenTest {
  @Test
  public void aSatelliteMapUrlShowsSatelliteTiles() throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/maps?t=k"));
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    assertEquals(Integer.toHexString(SATELLITE_TILE), Integer.toHexString(centrePixel(activity)));
  }
}
