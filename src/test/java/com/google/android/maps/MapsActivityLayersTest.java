package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import R.AppContext;
import app.map.KeyBindings;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import places.LocalItemRegistry;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import view.BaseListScreen;

/**
 * Map layers, against the server stand-in: a layer item's link opens the item, whose card shows
 * once its details come; a placemark layer taken off in the layers menu is offered there again; a
 * layer row in a group of the layers screen shows that layer.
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
    Vector shown = activity.getAndroidState().getMapController().getMapPanel().getPrimaryLayers();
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

  @Test
  public void aLayerRowInAGroupOfTheLayersScreenShowsThatLayer() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_MAIN));
    // The stored layers: the top lists the transit layer and a group, which holds the bikes layer.
    ProtoMessage definition = new ProtoMessage(MessageDescriptors.categoryDefinition);
    for (String[] group : new String[][] {{"__LAYERS", "transit", "more"}, {"more", "bikes"}}) {
      ProtoMessage g = definition.addMessage(5);
      g.setString(1, group[0]);
      for (int i = 1; i < group.length; i++) {
        g.addString(2, group[i]);
      }
      definition.addMessage(5, g);
    }
    for (String[] entry : new String[][] {{"transit", "Transit"}, {"more", "More"},
        {"bikes", "Bikes"}}) {
      ProtoMessage e = definition.addMessage(6);
      e.setString(2, entry[0]);
      e.setString(3, entry[1]);
      definition.addMessage(6, e);
      if (!entry[0].equals("more")) {
        ProtoMessage layer = definition.addMessage(7);
        layer.setString(1, entry[0]);
        layer.setString(2, entry[1]);
        definition.addMessage(7, layer);
      }
    }
    AppContext.getInstance().getStore().write(definition.toByteArray(), "SAVED_CATEGORY_DATA_BLOCK");
    LocalItemRegistry.getInstance().reload();

    // The layers menu's button 1000 opens the layers screen; the group's row (1014), then its
    // layer's row (1005), which shows that layer on the map.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.firstKey));
    ShadowDialog.getLatestDialog().findViewById(R.id.placecard_card3).performClick();
    ShadowLooper.idleMainLooper();
    for (int action : new int[] {1014, 1005}) {
      MapsActivitySearchTest.chooseRow(
          StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()), action);
    }
    Vector shown = activity.getAndroidState().getMapController().getMapPanel().getPrimaryLayers();
    assertEquals("Bikes", ((BaseListScreen) shown.lastElement()).getLabel());
  }

  private static ListView layersMenu(MapsActivity activity) {
    assertTrue(MapScreenTest.choose(activity, KeyBindings.firstKey));
    return StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
  }
}
