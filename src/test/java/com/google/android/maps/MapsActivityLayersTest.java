package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import view.BaseListScreen;

/**
 * Map layers, against the server stand-in: a layer item's link opens the item, whose card shows
 * once its details come.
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
    ShadowLooper.idleMainLooper();
    // The item's layer shows its card (state 2) once the details it asked for have come.
    BaseListScreen layer = MapsActivitySearchTest.results(activity);
    assertEquals(2, layer.getItems2().getKind());
    Dialog card = ShadowDialog.getLatestDialog();
    assertTrue(card.isShowing() && MapsActivitySearchTest.texts(card.getWindow().getDecorView())
        .contains("Anne Frank House\n"));
  }
}
