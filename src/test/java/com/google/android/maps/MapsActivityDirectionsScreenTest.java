package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import app.map.KeyBindings;
import app.map.TextLabel;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Directions from the directions screen, against the server stand-in: the route of its travel mode,
 * and an end picked through the end button's picker (a starred place, a history row, a point on the
 * map). A class of its own: the travel mode chosen there is kept for the process and is the mode of
 * later directions links.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    assertFalse(activity.getAndroidState().getMapController().getMapModel().getScreens()
        .hasChatRoomPage());
    TextView end = ShadowDialog.getLatestDialog().findViewById(R.id.directions_end);
    assertTrue(end.getText().toString(), end.getText().toString().startsWith("Cafe de Jaren"));
  }

  @Test
  public void theEndPickersHistoryRowIsTheEndAndTheFormShowsAgain() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_MAIN));
    // A start typed on the form, then back: the form keeps it in the pickers' history.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.directions_start))
        .setText("Dam Square");
    MapsActivityBackTest.back(activity);
    // The end button's picker lists it (row 804); chosen, it is the end, and the form shows again.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
    ShadowDialog.getLatestDialog().findViewById(R.id.directions_select_end).performClick();
    ShadowLooper.idleMainLooper();
    ListView rows = StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    int row = MapsActivitySearchTest.rowShowing(rows, "Dam Square\n");
    assertEquals(804, ((TextLabel) rows.getItemAtPosition(row)).getAction());
    rows.performItemClick(null, row, row);
    ShadowLooper.idleMainLooper();
    Dialog form = ShadowDialog.getLatestDialog();
    assertTrue(form.isShowing());
    assertEquals("Dam Square", ((TextView) form.findViewById(R.id.directions_end)).getText()
        .toString());
  }

  @Test
  public void anOlderHistoryRowPickedAsTheEndKeepsTheNewerRow() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_MAIN));
    // Two starts typed on the form, each then back: the pickers' history lists both, newest first.
    for (String start : new String[] {"Dam Square", "Vondelpark"}) {
      assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
      ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.directions_start))
          .setText(start);
      MapsActivityBackTest.back(activity);
    }
    // The older row chosen as the end; the picker opened again still lists the newer one.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
    ShadowDialog.getLatestDialog().findViewById(R.id.directions_select_end).performClick();
    ShadowLooper.idleMainLooper();
    ListView rows = StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    int row = 0;
    while (!MapsActivitySearchTest.texts(rows.getAdapter().getView(row, null, rows))
        .equals("Dam Square\n")) {
      row++;
    }
    rows.performItemClick(null, row, row);
    ShadowLooper.idleMainLooper();
    ShadowDialog.getLatestDialog().findViewById(R.id.directions_select_end).performClick();
    ShadowLooper.idleMainLooper();
    rows = StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    assertTrue(MapsActivitySearchTest.rowTexts(rows).contains("Vondelpark\n"));
  }

  @Test
  public void aPointTappedOnTheMapThroughTheEndPickersRow802IsTheEnd() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_MAIN));
    // The start typed on the form; the end button's picker, its row 802 for a point on the map.
    assertTrue(MapScreenTest.choose(activity, KeyBindings.lastKey));
    Dialog form = ShadowDialog.getLatestDialog();
    ((TextView) form.findViewById(R.id.directions_start)).setText("Dam Square");
    form.findViewById(R.id.directions_select_end).performClick();
    ShadowLooper.idleMainLooper();
    MapsActivitySearchTest.chooseRow(
        StandInDevice.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 802);
    // A tap on the map (confirmed once no second tap follows) puts the prompt there, drawn with
    // the map; a tap on the prompt picks the point, the route's end a second later.
    View map = activity.getMainView();
    long t = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 150, 0));
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    MapsActivityDirectionsTest.drawnTexts(activity);
    View prompt = activity.findViewById(R.id.container);
    assertEquals(View.VISIBLE, prompt.getVisibility());
    prompt.performClick();
    for (int i = 0; i < 50 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
      Thread.sleep(100);
      MapsActivityDirectionsTest.drawnTexts(activity);
    }
    // The form shows again with both ends set (a map point's label is the server's, empty here).
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(activity.getAndroidState().getMapController().getMapModel().getScreens()
        .getDirectionsWizard().isReadyToRoute());
  }
}
