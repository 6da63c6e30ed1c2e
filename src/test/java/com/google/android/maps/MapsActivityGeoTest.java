package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import geo.E6Point;
import map.MapView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Map URIs (a geo: URI with a query, a map URL with a point), against the server stand-in, as the
 * search test starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityGeoTest {
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn();

  @Test
  public void geoQuerySearchesAroundTheUriPoint() throws Exception {
    // The point is by the Van Gogh Museum, away from the centre of the map's first view.
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW,
        Uri.parse("geo:52.3584,4.8811?q=museum")));

    assertEquals("Van Gogh Museum, Rijksmuseum, Anne Frank House",
        MapsActivitySearchTest.titles(MapsActivitySearchTest.results(activity).getItems2()));
  }

  @Test
  public void mapUrlCentresTheMapOnItsPointAtItsZoom() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://maps.google.com/maps?ll=52.3731,4.8926&z=15")));

    MapView map = activity.getAndroidState().getMapView();
    assertEquals(new E6Point(52373100, 4892600), map.getCenter());
    assertEquals(15, map.getZoom().getLevel());
  }
}
