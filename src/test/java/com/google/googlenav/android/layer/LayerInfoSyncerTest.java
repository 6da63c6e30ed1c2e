/*
 * Checks that the rows served by LayerInfoProvider follow the map's layers. A layer shown through
 * MapController should appear as an inactive row and vanish when its screen is removed. A search
 * launched by an ACTION_SEARCH intent should leave one active search row. Each test builds a full
 * MapsActivity, first creating a server session if RequestQueue has none, and drains the main
 * looper before every provider read.
 */
package com.google.googlenav.android.layer;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import app.layers.LayerSettings;
import app.map.MapController;
import com.google.android.maps.MapsActivity;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.StandInDevice;
import net.RequestQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;
import view.BaseListScreen;

/** The map's layer list mirrored into LayerInfoProvider as the layers screen changes it. */
@RunWith(RobolectricTestRunner.class)
public class LayerInfoSyncerTest {
  private static String rows() {
    // Drains the main looper first, so provider updates that were posted rather than applied at
    // once are visible to the query.
    ShadowLooper.idleMainLooper();
    StringBuilder rows = new StringBuilder();
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        LayerInfoProvider.CONTENT_URI,
        new String[] {"layerId", "layerDisplayName", "isSearch", "isActive"}, null, null, null)) {
      while (c.moveToNext()) {
        // Each row prints as id, name, isSearch and isActive separated by spaces and ended by ';';
        // a null string prints as null.
        rows.append(c.getString(0)).append(" ").append(c.getString(1)).append(" ")
            .append(c.getInt(2)).append(" ").append(c.getInt(3)).append(";");
      }
    }
    return rows.toString();
  }

  @Test
  public void layerShownAndRemovedShowsInTheProvidersRows() {
    // A session is created only when no earlier test left a RequestQueue behind.
    if (net.RequestQueue.getInstance() == null) {
      GmmAppState.createServerSession(RuntimeEnvironment.getApplication());
    }
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    MapController map = activity.getAndroidState().getMapController();

    // The layers screen's pick (LayersScreen.visit 1005) shows the layer of its settings.
    map.showLayer(new LayerSettings("LayerTransit", "Transit", null, false, null, 0), false);
    // Shown, not started: not active.
    assertEquals("LayerTransit Transit 0 0;", rows());

    // The layer just shown is the map panel's active screen, so removing that screen should empty
    // the provider.
    BaseListScreen shown = map.getMapPanel().getActiveScreen();
    map.getMapPanel().removeLayer(shown);
    assertEquals("", rows());
  }

  @Test
  public void searchResultsRowIsActiveOnceTheListStarts() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    MapServer server = StandInDevice.start(context, MapServer.defaultData());
    if (RequestQueue.getInstance() == null) {
      GmmAppState.createServerSession(context);
    }
    // Points the shared request queue at the MapServer started above, so the search has a server
    // to answer it.
    RequestQueue.getInstance().setServerUrl(server.getUrl());
    try {
      android.os.Bundle appData = new android.os.Bundle();
      // The search's app data carries a map centre as integers, as the SearchManager extras are
      // read by the activity.
      appData.putInt("centerLatitude", 52360000);
      appData.putInt("centerLongitude", 4880000);
      // The results list is shown (LayerManager.show), then started: active.
      Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_SEARCH)
          .setClassName(context, MapsActivity.class.getName())
          .putExtra(SearchManager.QUERY, "museum").putExtra(SearchManager.APP_DATA, appData)).setup();
      // Each round waits for queued requests and then runs posted work, letting replies that lead
      // to further requests or posts settle over three passes.
      for (int i = 0; i < 3; i++) {
        RequestQueue.getInstance().waitUntilIdle();
        ShadowLooper.idleMainLooper();
      }
      // The expected search row has a null id, an empty display name, and both isSearch and
      // isActive set to 1.
      assertEquals("null  1 1;", rows());
    } finally {
      // Stops the server even when an assertion has failed, so later tests do not find it still
      // running.
      StandInDevice.stop(server);
    }
  }
}
