package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import app.navigation.Waypoint;
import geo.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** The destination screen, started as the manifest's MAIN entry, lists the recorded trips. */
@RunWith(RobolectricTestRunner.class)
public class DestinationActivityTest {

  /**
   * With the server stand-in, whose navigation area holds the fix, the wait for a place where
   * navigation runs ends; the list's trip then starts navigation to it.
   */
  @Test
  public void listsRecentDestinationAndNavigatesToIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The test reads the port back with getUrl, so it does not need a fixed port.
    MapServer server = new MapServer(MapServer.defaultData()).start(0);
    app.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
    SettingsActivity.setBooleanPreference(app, "Show Disclaimer", false);
    // A trip as the driver state records it when a route arrives.
    DestinationHistory history = new DestinationHistory(app);
    // The trip's origin, 52373169, 4892608 in micro-degrees, is the same point as the GPS fix set
    // below.
    history.recordDestination(new Waypoint(new GeoPoint(52373169, 4892608)),
        new Waypoint("Museumstraat 1", new GeoPoint(52359998, 4885219), "Rijksmuseum", null));
    // Closes the history before the activity opens it, so the recorded trip is already stored.
    history.close();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(52.373169);
    fix.setLongitude(4.892608);
    // Stamps the fix with the current time, so it counts as a fresh fix.
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

    DestinationActivity activity = Robolectric.buildActivity(DestinationActivity.class,
        new Intent(Intent.ACTION_MAIN).setClass(app, DestinationActivity.class)).setup().get();
    ShadowLooper.idleMainLooper();
    Dialog waiting = ShadowDialog.getLatestDialog();
    for (int i = 0; i < 100 && waiting.isShowing(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    // The test has no @After, so the server is stopped here, before any of the assertions below
    // can throw.
    server.stop();
    assertFalse(waiting.isShowing());
    ListView list = activity.getListView();
    int row = -1;
    // Polls for up to 5 s for a row whose item type is 3. If several rows match, the last one
    // wins.
    for (int i = 0; i < 50 && row < 0; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      for (int j = 0; j < list.getCount(); j++) {
        NavAction item = (NavAction) list.getItemAtPosition(j);
        if (item.getType() == 3) {
          row = j;
        }
      }
    }
    assertEquals("Rijksmuseum",
        ((NavAction) list.getItemAtPosition(row)).getStep().getTitle());

    list.performItemClick(null, row, row);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    // The degrees are the micro-degree values divided by a million (52359998 becomes 52.359998),
    // and the space in the address is encoded as %20.
    assertEquals("google.navigation:ll=52.359998,4.885219&title=Rijksmuseum&q=Museumstraat%201",
        started.getDataString());
    assertTrue(activity.isFinishing());
  }
}
