package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** A marker's details, asked of the stand-in server by the ids LayerItemIntents puts in. */
@RunWith(RobolectricTestRunner.class)
public class MarkerDetailsActivityTest {
  private MapServer server;

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void showsTheMarkersDetailsFromTheServer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    server = new MapServer(MapServer.defaultData()).start(0);
    app.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
    // Installs the navigation application delegate before the activity is built.
    NavigationApplicationDelegate.install(app);

    Intent intent = new Intent(app, MarkerDetailsActivity.class)
        .putExtra("com.google.android.maps.driveabout.LAYER_ID", "places")
        .putExtra("com.google.android.maps.driveabout.SERVER_ID", "1")
        .putExtra("com.google.android.maps.driveabout.LAT_E6", 52359998)
        .putExtra("com.google.android.maps.driveabout.LNG_E6", 4885219);
    MarkerDetailsActivity activity =
        Robolectric.buildActivity(MarkerDetailsActivity.class, intent).setup().get();
    // The location is taken from the coordinate extras as soon as the activity is set up, before
    // any reply arrives.
    assertEquals(52359998, activity.location.getLatitudeE6());
    TextView description = (TextView) activity.findViewById(R.id.marker_description);
    // The description stays empty until the reply arrives, so this polls for up to 5 s.
    for (int i = 0; i < 50 && description.getText().length() == 0; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    // The place's title (tag 2) over its address lines (tag 4).
    assertEquals("Rijksmuseum",
        ((TextView) activity.findViewById(R.id.marker_title)).getText().toString());
    // The address lines are joined with a newline.
    assertEquals("Museumstraat 1\nAmsterdam", description.getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.marker_item_list).getVisibility());
  }
}
