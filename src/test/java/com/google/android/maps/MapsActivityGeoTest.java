package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A geo: URI with a query, against the server stand-in, as the search test starts it. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityGeoTest {
  private final MapsActivitySearchTest search = new MapsActivitySearchTest();

  @Before
  public void startServer() throws Exception {
    search.startServer();
  }

  @After
  public void stopServer() {
    search.stopServer();
  }

  @Test
  public void geoQuerySearchesAroundTheUriPoint() throws Exception {
    // The point is by the Van Gogh Museum, away from the centre of the map's first view.
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW,
        Uri.parse("geo:52.3584,4.8811?q=museum")));

    assertEquals("Van Gogh Museum, Rijksmuseum, Anne Frank House",
        MapsActivitySearchTest.titles(MapsActivitySearchTest.results(activity).getItems2()));
  }
}
