package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A map URL with a span as the map's first start: the map shows tiles at the span's zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivitySpanTest extends MapScreenTest {
  @Test
  public void aFirstStartWithASpanShowsTilesAtTheSpansZoom() throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://maps.google.com/maps?ll=52.3731,4.8926&spn=20,150"));
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    // The 320 pixels of the map's width span 225 degrees of longitude at level 1, 112.5 at 2.
    assertEquals(1, activity.getAndroidState().getMapView().getZoom().getLevel());
    // At level 1 the view reaches above the world, whose rows are filled transparent first.
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));
  }
}
