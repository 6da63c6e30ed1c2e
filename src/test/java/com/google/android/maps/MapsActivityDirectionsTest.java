package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import brut.googlemaps.R;
import com.google.googlenav.ui.android.AndroidView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Directions from A to B from a map URL, against the server stand-in, as the search test starts it. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityDirectionsTest {
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn();

  @Test
  public void directionsShowTheRouteSteps() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW,
        Uri.parse(standIn.server.getUrl() + "/maps?saddr=Centraal+Station&daddr=Rijksmuseum")));

    // The route opens at its first step: the map draws that step's card over it, with the touch
    // UI's buttons to the previous and next steps in its button window, shown after that frame.
    String shown = drawnTexts(activity);
    View buttons = ((AndroidView) activity.getMainView()).getHost().getWindow().getRoot();
    boolean stepButtons = buttons.findViewById(R.id.quick_back).isShown()
        && buttons.findViewById(R.id.quick_ok).isShown();
    assertEquals("Head to Hotel Krasnapolsky, 811 m\nMaps\n", shown);
    assertTrue(stepButtons);

    // The next button moves the card to the second step.
    buttons.findViewById(R.id.quick_ok).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("Head to Cafe de Jaren, 531 m\nMaps\n", drawnTexts(activity));
  }

  @Test
  public void aLinkedRouteAfterAnEarlierRouteShowsItsStepCard() throws Exception {
    // A transit route's list keeps the directions screen started.
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW, Uri.parse(
        standIn.server.getUrl() + "/maps?saddr=Dam+Square&daddr=Artis+Zoo&dirflg=r")));
    activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
        Uri.parse(standIn.server.getUrl() + "/maps?saddr=Centraal+Station&daddr=Rijksmuseum")));
    MapsActivitySearchTest.settle();
    assertEquals("Head to Hotel Krasnapolsky, 811 m\nMaps\n", drawnTexts(activity));
  }

  @Test
  public void aTransitRoutesStepRowShowsItsNote() throws Exception {
    MapsActivitySearchTest.start(new Intent(Intent.ACTION_VIEW, Uri.parse(
        standIn.server.getUrl() + "/maps?saddr=Dam+Square&daddr=Artis+Zoo&dirflg=r")));
    // The route's list: its step row (a Waypoint) shows the route's label as the step's note.
    ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.details_list);
    String drawn = MapsActivitySearchTest.rowTexts(rows);
    assertTrue(drawn, drawn.contains("via Hotel Krasnapolsky\n"));
  }

  /** Draws the map's window, lets the frame's posts run and gives the texts it shows. */
  static String drawnTexts(MapsActivity activity) {
    View window = activity.getWindow().getDecorView();
    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
        Bitmap.Config.ARGB_8888)));
    ShadowLooper.idleMainLooper();
    return MapsActivitySearchTest.texts(window);
  }
}
