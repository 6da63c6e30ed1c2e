/*
 * Checks the map's pause and the places list under Robolectric. Pausing a finishing MapsActivity
 * should start OnPauseService with is_finishing set. Starting PlacesActivity shows the places list
 * as the latest dialog. In that list, a category added through the add row appears as its own row,
 * and its dismiss button removes it.
 */
package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import brut.googlemaps.R;
import com.google.googlenav.android.OnPauseService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The map's pause and the places entry. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityLifecycleTest extends MapScreenTest {
  @Test
  public void pauseStartsOnPauseServiceWithTheFinishingFlag() {
    ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class).setup();
    // finish runs before pause so the activity is finishing when pause starts the service; the
    // extra's default of false would make the assertion fail if it were absent.
    map.get().finish();
    map.pause();
    Intent started = Shadows.shadowOf(map.get()).getNextStartedService();
    assertEquals(OnPauseService.class.getName(), started.getComponent().getClassName());
    assertTrue(started.getBooleanExtra("is_finishing", false));
  }

  @Test
  public void placesEntryOpensThePlacesList() {
    Robolectric.buildActivity(PlacesActivity.class).setup();
    Dialog places = ShadowDialog.getLatestDialog();
    assertTrue(places.isShowing());
    String rows = MapsActivitySearchTest.texts(places.getWindow().getDecorView());
    assertTrue(rows, rows.contains("Restaurants\nBars\nCafes\n"));
  }

  @Test
  public void aCategoryAddedToThePlacesListShowsUntilItsDismissRemovesIt() {
    Robolectric.buildActivity(PlacesActivity.class).setup();
    Dialog places = ShadowDialog.getLatestDialog();
    ListView rows = places.findViewById(R.id.details_list);
    // The add row (1807) asks for a category; its button adds the category as a row of its own.
    MapsActivitySearchTest.chooseRow(rows, 1807);
    Dialog add = ShadowDialog.getLatestDialog();
    ((TextView) add.findViewById(R.id.suggest_view)).setText("Museums");
    add.findViewById(R.id.search_button).performClick();
    // Runs the work the button posted so the new row is in the list before it is searched.
    ShadowLooper.idleMainLooper();
    int row = MapsActivitySearchTest.rowShowing(rows, "Museums\n");
    // Its dismiss button (the row's TemplateViewWithStarAndDismiss) removes it.
    rows.getChildAt(row).findViewById(R.id.dismiss).performClick();
    ShadowLooper.idleMainLooper();
    // Reads the texts of the same list view, so the check sees the row gone after the dismiss.
    assertFalse(MapsActivitySearchTest.texts(rows).contains("Museums"));
  }
}
