package com.google.android.maps.driveabout.app;

import static com.google.android.maps.driveabout.app.NavigationActivityTest.activity;
import static com.google.android.maps.driveabout.app.NavigationActivityTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;
import app.navigation.Trip;
import app.navstate.DrivingState;
import app.navstate.StateMachine;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The navigation menu on a loaded route, started from the link as NavigationActivityTest does. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest {
  @After
  public void stopServer() {
    NavigationActivityTest.server.stop();
  }

  /**
   * A second fix on the loaded route shows its first step in the top bar; the layers item opens
   * the layers dialog for the map's bounds, its rows named, mute flips the menu to unmute, and
   * reroute asks the server for a new route, which navigation drives again.
   */
  @Test
  public void loadedRouteShowsStepAndMenuItemsAct() throws Exception {
    NavigationActivityTest.startNavigation();
    NavigationActivityTest.driveFromFix();
    NavigationActivityTest.driveFromFix();
    NavigationView view = activity.getNavigationView();
    waitFor(() -> !service.driverState.isReadyToStart());
    assertEquals(service.driverState.getCurrentStep().getText().toString(),
        NavigationActivityTest.text(view, R.id.route_step_label));

    shadowOf(activity).clickMenuItem(R.id.navigation_bounds);
    assertTrue(ShadowDialog.getLatestDialog() instanceof RouteOptionsDialog);
    // Its rows show the layers' display names, not their ids (__trafficview, __satellite).
    ListView layers = ShadowDialog.getLatestDialog().findViewById(R.id.layers_list);
    assertEquals(activity.getString(R.string.show_traffic),
        ((TextView) layers.getAdapter().getView(0, null, layers)).getText().toString());
    assertEquals(DrivingState.INSTANCE, StateMachine.INSTANCE.getCurrentState());

    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    shadowOf(activity).clickMenuItem(R.id.navigation_tts_off);
    activity.onPrepareOptionsMenu(menu);
    assertTrue(menu.findItem(R.id.navigation_tts_on).isVisible());
    assertFalse(menu.findItem(R.id.navigation_tts_off).isVisible());

    Trip first = service.driverState.getCurrentRoute();
    shadowOf(activity).clickMenuItem(R.id.navigation_reroute);
    waitFor(() -> service.driverState.getCurrentRoute() != first
        && StateMachine.INSTANCE.getCurrentState() == DrivingState.INSTANCE);
    assertNotSame(first, service.driverState.getCurrentRoute());
    assertEquals(DrivingState.INSTANCE, StateMachine.INSTANCE.getCurrentState());
  }

  private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
    for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
  }
}
