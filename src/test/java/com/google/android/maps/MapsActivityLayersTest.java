package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import app.map.KeyBindings;
import com.google.googlenav.android.StandInDevice;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import view.BaseListScreen;

/**
 * Map layers, against the server stand-in: a layer item's link opens the item, whose card shows
 * once its details come; a placemark layer taken off in the layers menu is offered there again.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityLayersTest {
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn();

  @Test
  public void aLayerItemLinkOpensItsItemWhoseCardShowsWhenItsDetailsCome() throws Exception {
    // Layer id, item id (the stand-in's third place), point and title, as
    // LayerItemIntents.launchLayerItemDetails writes them.
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW,
        Uri.parse("google.layeritemdetails:layer1,3,52.375218,4.883977,Anne%20Frank%20House")));
    // The item's layer shows its card (state 2) once the details it asked for have come.
    BaseListScreen layer = MapsActivitySearchTest.results(activity);
    for (int i = 0; i < 150 && (layer == null || layer.getItems2().getKind() != 2); i++) {
      Thread.sleep(100);
      MapsActivitySearchTest.settle();
      layer = MapsActivitySearchTest.results(activity);
    }
    assertEquals(2, layer.getItems2().getKind());
    Dialog card = ShadowDialog.getLatestDialog();
    assertTrue(card.isShowing() && MapsActivitySearchTest.texts(card.getWindow().getDecorView())
        .contains("Anne Frank House\n"));
  }

  @Test
  public void aPlacemarkLayerTakenOffInTheLayersMenuIsOfferedThereToShowAgain() throws Exception {
    // The store finder's directions put the place's waypoint on the map as a placemark layer.
    MapsActivity activity = MapsActivitySearchTest.search("hotel", 52379189, 4899431);
    MapsActivitySearchTest.chooseRow(MapsActivitySearchTest.firstPlacesRows(activity), 708);
    Vector shown = activity.getAndroidState().getDataManager().getMapPanel().getPrimaryLayers();
    Object waypoint = shown.lastElement();

    // The layers menu (the map menu's layers command): the layer's row (1001) takes it off.
    ListView rows = layersMenu(activity);
    int row = MapsActivitySearchTest.rowShowing(rows, "Hotel Krasnapolsky, Dam 9, Amsterdam\n");
    rows.performItemClick(null, row, row);
    assertFalse(shown.contains(waypoint));
    // The menu offers it then (row 1003), which shows it again.
    MapsActivitySearchTest.chooseRow(layersMenu(activity), 1003);
    assertTrue(shown.contains(waypoint));
  }

  private static ListView layersMenu(MapsActivity activity) {
    assertTrue(MapScreenTest.choose(activity, KeyBindings.firstKey));
    return StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
  }
}
