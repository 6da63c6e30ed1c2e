package com.google.googlenav.android.layer;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import app.layers.LayerSettings;
import app.map.MapController;
import com.google.android.maps.MapsActivity;
import com.google.googlenav.android.GmmAppState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import view.BaseListScreen;

/** The map's layer list mirrored into LayerInfoProvider as the layers screen changes it. */
@RunWith(RobolectricTestRunner.class)
public class LayerInfoSyncerTest {
  private static String rows() {
    ShadowLooper.idleMainLooper();
    StringBuilder rows = new StringBuilder();
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        LayerInfoProvider.CONTENT_URI, new String[] {"layerId", "layerDisplayName", "isSearch"},
        null, null, null)) {
      while (c.moveToNext()) {
        rows.append(c.getString(0)).append(" ").append(c.getString(1)).append(" ")
            .append(c.getInt(2)).append(";");
      }
    }
    return rows.toString();
  }

  @Test
  public void layerShownAndRemovedShowsInTheProvidersRows() {
    if (net.RequestQueue.getInstance() == null) {
      GmmAppState.createServerSession(RuntimeEnvironment.getApplication());
    }
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    MapController map = activity.getAndroidState().getDataManager();

    // The layers screen's pick (LayersScreen.visit 1005) shows the layer of its settings.
    map.showLayer(new LayerSettings("LayerTransit", "Transit", null, false, null, 0), false);
    assertEquals("LayerTransit Transit 0;", rows());

    BaseListScreen shown = map.getMapPanel().getActiveScreen();
    map.getMapPanel().removeLayer(shown);
    assertEquals("", rows());
  }
}
