package com.google.android.maps.driveabout.app;

import static com.google.android.maps.driveabout.app.NavigationActivityTest.activity;
import static com.google.android.maps.driveabout.app.NavigationActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.appwidget.gohome.GoHomeCreateShortcutActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The go-home shortcut with Navigate on, made and then tapped on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationShortcutTest {
  @After
  public void stopServer() {
    NavigationActivityTest.server.stop();
  }

  /**
   * The map has run in the process (its state is the application's listener); the shortcut's
   * maps URL (nav=1) starts navigation to its destination, an address of several words written
   * into the google.navigation: link with '+' for its spaces, whose route then comes.
   */
  @Test
  public void navigateShortcutStartsNavigationToItsDestination() throws Exception {
    GmmAppState.getOrCreate(RuntimeEnvironment.getApplication());
    GoHomeCreateShortcutActivity picker = Robolectric.buildActivity(
        GoHomeCreateShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT))
        .setup().get();
    ((TextView) picker.findViewById(brut.googlemaps.R.id.addressField))
        .setText("Prinsengracht 263, Amsterdam");
    ((TextView) picker.findViewById(brut.googlemaps.R.id.nameField)).setText("Museum");
    picker.findViewById(brut.googlemaps.R.id.createShortcutButton).performClick();
    Intent shortcut = shadowOf(picker).getResultIntent()
        .getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

    NavigationActivityTest.startNavigation(shortcut);
    assertEquals("google.navigation:q=Prinsengracht+263%2C+Amsterdam", started.getDataString());
    // The route goes through Hotel Krasnapolsky, then Dam Square: toward the first turn guidance
    // shows the step there.
    NavigationActivityTest.driveFromFix();
    NavigationActivityTest.driveTowardTheTurn(0.4, 0.8);
    assertEquals("Head to Dam Square, 101 m",
        NavigationActivityTest.text(activity.getNavigationView(), R.id.route_step_label));
  }
}
