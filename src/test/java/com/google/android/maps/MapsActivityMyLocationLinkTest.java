package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import app.directions.Directions;
import app.directions.RouteNode;
import geo.E6Point;
import net.RequestQueue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A directions link from "my location" (as the go-home shortcut makes it), against the server
 * stand-in. A class of its own: the program's location providers listen to the location service
 * of its first start in the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityMyLocationLinkTest {
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn();

  @Test
  public void myLocationLinkRoutesFromTheFix() throws Exception {
    // The start is the device's location, which has no fix yet: the route waits for one.
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW,
        Uri.parse(standIn.server.getUrl() + "/maps?myl=saddr&daddr=Artis+Zoo")));
    // The first frame starts the location providers.
    View window = activity.getWindow().getDecorView();
    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
        Bitmap.Config.ARGB_8888)));
    ShadowLooper.idleMainLooper();
    MapsActivityLocationTest.simulateFix(activity, 52.3731, 4.8926);
    for (int i = 0; i < 3; i++) {
      RequestQueue.getInstance().waitUntilIdle();
      ShadowLooper.idleMainLooper();
    }
    // The map shows the route from the fix (on Dam Square): its first step leads to the hotel
    // beside it.
    Directions route = (Directions) MapsActivitySearchTest.results(activity).getItems2();
    assertEquals(new E6Point(52373100, 4892600), route.getStartWaypoint().getCoordinates());
    assertEquals("Head to Hotel Krasnapolsky, 98 m",
        ((RouteNode) route.getItem(0)).getOwner().getTitle());
  }
}
