package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;
import app.map.KeyBindings;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Directions from the directions screen, against the server stand-in: the route of its travel mode,
 * and an end picked among the starred places. A class of its own: the travel mode chosen there is
 * kept for the process and is the mode of later directions links.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityDirectionsScreenTest {
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn();

  @Test
  public void directionsScreenAsksForTheRouteOfItsTravelMode() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_MAIN));
    // The map's directions command opens the directions screen with no end set.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
    // Both ends typed, walking chosen, "get directions".
    Dialog screen = ShadowDialog.getLatestDialog();
    ((TextView) screen.findViewById(R.id.directions_start)).setText("Dam Square");
    ((TextView) screen.findViewById(R.id.directions_end)).setText("Vondelpark");
    ((RadioButton) screen.findViewById(R.id.directions_type_walking)).setChecked(true);
    screen.findViewById(R.id.directions_get_directions).performClick();
    MapsActivitySearchTest.settle();
    // The walking route opens at its first step's card over the map, not a transit trip's list.
    assertEquals("Head to Cafe de Jaren, 591 m\nMaps\n",
        MapsActivityDirectionsTest.drawnTexts(activity));
  }

  @Test
  public void aStarredPlacePickedThroughTheEndPickersRow811IsTheEnd() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.search("cafe", 52367950, 4894270);
    MapsActivitySearchTest.firstPlacesRows(activity);
    ShadowDialog.getLatestDialog().findViewById(R.id.template_checkbox).performClick();
    // The directions screen's end button opens the place picker; its row 811 (shown once the map
    // is ready) opens the starred places page, whose row 1403 reports the place to the screen.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
    ShadowDialog.getLatestDialog().findViewById(R.id.directions_select_end).performClick();
    ShadowLooper.idleMainLooper();
    for (int action : new int[] {811, 1403}) {
      MapsActivitySearchTest.chooseRow(
          StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()), action);
    }
    // The page is taken off with the pick and the directions screen shows its form again.
    assertFalse(activity.getAndroidState().getDataManager().getMapModel().getMainScreen()
        .hasContactSync());
    TextView end = ShadowDialog.getLatestDialog().findViewById(R.id.directions_end);
    assertTrue(end.getText().toString(), end.getText().toString().startsWith("Cafe de Jaren"));
  }
}
