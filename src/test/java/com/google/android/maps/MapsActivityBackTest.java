package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import app.map.KeyBindings;
import brut.googlemaps.R;
import com.google.googlenav.ui.android.AndroidView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import view.BaseListScreen;

/** The back key on the map's screens and a route's step card, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityBackTest {
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn();

  /** Presses back (down, then up) on the dialog shown, or else on the map's window. */
  static void back(MapsActivity activity) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The dialog shown last takes the key only while it is showing; once closed, the key goes to
    // the map's own window.
    View window = (dialog != null && dialog.isShowing() ? dialog.getWindow()
        : activity.getWindow()).getDecorView();
    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // Idling between down and up runs what the down event posted before the up event arrives.
    ShadowLooper.idleMainLooper();
    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    ShadowLooper.idleMainLooper();
  }

  /** A maps link's walking route: the map shows its first step's card. */
  private Intent walkingRoute() {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(
        standIn.server.getUrl() + "/maps?saddr=Dam%20Square&daddr=Artis%20Zoo&dirflg=w"));
  }

  @Test
  public void backOnTheResultsListClosesItAndThenLeavesTheMap() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.search("museum", 52379189, 4899431);
    Dialog list = ShadowDialog.getLatestDialog();
    // The first back only closes the results list and drops the results; only a second back, with
    // no dialog left, finishes the activity.
    back(activity);
    assertFalse(list.isShowing());
    assertNull(MapsActivitySearchTest.results(activity));
    assertFalse(activity.isFinishing());
    back(activity);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backOnAPlacePageFromTheListShowsTheListWithoutThePage() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.search("museum", 52379189, 4899431);
    Dialog list = ShadowDialog.getLatestDialog();
    ListView rows = list.findViewById(R.id.details_list);
    // Row 1 opens that result's place page as a new dialog over the list.
    rows.performItemClick(rows.getChildAt(1), 1, 1);
    ShadowLooper.idleMainLooper();
    Dialog page = ShadowDialog.getLatestDialog();
    back(activity);
    assertTrue(list.isShowing());
    assertFalse(page.isShowing());
  }

  @Test
  public void backOnTheLayersMenuClosesIt() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_MAIN));
    assertTrue(MapScreenTest.choose(activity, KeyBindings.firstKey));
    Dialog menu = ShadowDialog.getLatestDialog();
    back(activity);
    assertFalse(menu.isShowing());
    // A null current page shows the layers menu left no screen behind.
    assertNull(activity.getAndroidState().getMapController().getMapModel().getCurrentPage());
  }

  @Test
  public void backOnARoutesStepCardEndsTheRoute() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(walkingRoute());
    assertEquals("Head to Hotel Krasnapolsky, 101 m\nMaps\n",
        MapsActivityDirectionsTest.drawnTexts(activity));
    back(activity);
    assertFalse(activity.isFinishing());
    // Ending the route clears the directions, so the step card's text disappears from the drawn
    // texts.
    assertNull(activity.getAndroidState().getMapController().getDirections());
    assertEquals("Maps\n", MapsActivityDirectionsTest.drawnTexts(activity));
  }

  @Test
  public void nextUpToTheRoutesLastStepDoesNotThrow() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(walkingRoute());
    MapsActivityDirectionsTest.drawnTexts(activity);
    View next = ((AndroidView) activity.getMainView()).getHost().getWindow().getRoot()
        .findViewById(R.id.quick_ok);
    BaseListScreen card = activity.getAndroidState().getMapController().getMapPanel().getEditor();
    // Clicks next until the card's index reaches its last step: a card at index 0 of 3 takes two
    // clicks. The test passes if no click throws.
    while (card.getItems2().getIndex() < card.getItems2().getTotal() - 1) {
      next.performClick();
      ShadowLooper.idleMainLooper();
    }
  }

  @Test
  public void twentyLinkedRoutesEachLeftWithBackDoNotThrow() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(walkingRoute());
    for (int i = 0; i < 20; i++) {
      back(activity);
      activity.onNewIntent(walkingRoute());
      // settle() waits until the new route's replies have come before the next back.
      MapsActivitySearchTest.settle();
    }
    // After twenty rounds the results still read "2", the same as after one link.
    assertEquals("2", activity.getAndroidState().getMapController().getResults().toString());
  }

  @Test
  public void twentyLinkedRoutesInARowDoNotThrow() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(walkingRoute());
    for (int i = 0; i < 20; i++) {
      activity.onNewIntent(walkingRoute());
      MapsActivitySearchTest.settle();
    }
    assertEquals("2", activity.getAndroidState().getMapController().getResults().toString());
    // Without back between links, the map still keeps one primary layer, so each link replaces the
    // last route.
    assertEquals(1, activity.getAndroidState().getMapController().getMapPanel().getPrimaryLayers()
        .size());
  }
}
