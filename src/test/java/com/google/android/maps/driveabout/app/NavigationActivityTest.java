package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.navstate.DrivingState;
import app.navstate.StateMachine;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/**
 * Navigation started from a google.navigation: link, the way the manifest joins the activity and
 * the service: the activity starts and binds the service, which the test creates as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
  static MapServer server;
  static Application app;
  static LocationManager locations;
  static ActivityController<NavigationActivity> screen;
  static NavigationActivity activity;
  static NavigationService service;
  static Intent started;

  @Before
  public void setUp() throws Exception {
    startNavigation();
  }

  /** Starts the activity from the link and the service it binds (NavigationMenuTest too). */
  static void startNavigation() throws Exception {
    startNavigation(new Intent(Intent.ACTION_VIEW,
        Uri.parse("google.navigation:q=52.359998,4.885219")));
  }

  /** Starts the activity from the intent and the service it binds. */
  static void startNavigation(Intent link) throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = new MapServer(MapServer.defaultData()).start(0);
    app.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
    // A request queue made earlier in the process (by the map, say) asks the stand-in too.
    if (net.RequestQueue.getInstance() != null) {
      net.RequestQueue.getInstance().setServerUrl(server.getUrl());
    }
    SettingsActivity.setBooleanPreference(app, "Show Disclaimer", false);
    locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

    screen = Robolectric.buildActivity(NavigationActivity.class,
        link.setPackage(app.getPackageName())).setup();
    activity = screen.get();
    ServiceController<NavigationService> controller =
        Robolectric.buildService(NavigationService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, NavigationService.class), controller.get().onBind(null));
    // The loading view starts navigation once it is drawn.
    activity.getWindow().getDecorView()
        .draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    started = shadowOf(app).getNextStartedService();
    service = controller.withIntent(started).create().startCommand(0, 1).get();
    ShadowLooper.idleMainLooper();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * One journey (the navigation application's set-up is once a process): the link starts and binds
   * the service with the route's destination, a fix reaches the driver state, the service hears
   * the power broadcast its receiver is registered for, and the menu opens the settings and exits.
   */
  @Test
  public void linkStartsNavigationThatFollowsFixesAndMenu() throws Exception {
    assertEquals("google.navigation:q=52.359998,4.885219", started.getDataString());
    assertTrue(service.driverState.hasCurrentStep());
    assertNotNull(activity.getNavigationView());

    driveFromFix();
    assertEquals(52.378, service.driverState.getLastLocation().getLatitude(), 1e-6);
    assertNotNull(service.driverState.getCurrentRoute());
    assertEquals(DrivingState.INSTANCE, StateMachine.INSTANCE.getCurrentState());
    NavigationView view = activity.getNavigationView();
    // The route is set once guidance starts (no longer "Loading route…"), and the distance panel
    // shows the metres to the next step.
    assertFalse(service.driverState.isLoading());
    assertEquals(service.driverState.getDistanceToStep() + " m", text(view, R.id.distance_text));
    // The route's length (about 2.3 km through three places), not its seconds.
    assertEquals("2.3 km, 3 min", text(view.findViewById(R.id.route_summary), R.id.distance));
    int distance = driveTowardTheTurn(0.4, 0.8);
    assertEquals(distance + " m", text(view, R.id.distance_text));

    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
    ShadowLooper.idleMainLooper();
    assertTrue(service.isFeatureTest);

    shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    shadowOf(activity).clickMenuItem(R.id.menu_item_stop);
    assertEquals(NavigationService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  /** Gives a fix near the route's start and waits until its reply puts navigation in driving. */
  static void driveFromFix() throws Exception {
    sendFix(52.378, 4.898);
    // The first good fix asks for the route; its reply puts navigation in the driving state,
    // whose view shows the distance to the next turn and the route's length and time.
    for (int i = 0; i < 50 && StateMachine.INSTANCE.getCurrentState() != DrivingState.INSTANCE;
        i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
  }

  /**
   * Gives a GPS fix and waits until the service has it: it is filtered on the location manager's
   * own thread and handed back to the main one.
   */
  static void sendFix(double latitude, double longitude) throws Exception {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(5);
    fix.setTime(System.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    Location last = service.driverState.getLastLocation();
    shadowOf(locations).simulateLocation(fix);
    for (int i = 0; i < 50 && service.driverState.getLastLocation() == last; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
  }

  /**
   * Drives from the route's start (52.378, 4.898) toward its first turn, at Hotel Krasnapolsky
   * (52.37272, 4.8939: the stand-in routes through the nearest places): at each fix the distance
   * to the turn falls to the metres left from the fix. Returns the last distance.
   */
  static int driveTowardTheTurn(double... shares) throws Exception {
    int before = Integer.MAX_VALUE;
    for (double share : shares) {
      double latitude = 52.378 + (52.37272 - 52.378) * share;
      double longitude = 4.898 + (4.8939 - 4.898) * share;
      sendFix(latitude, longitude);
      float[] left = new float[1];
      Location.distanceBetween(latitude, longitude, 52.37272, 4.8939, left);
      int distance = service.driverState.getDistanceToStep();
      // Guidance takes the fix on the navigation thread and hands its progress back.
      for (int i = 0; i < 50 && Math.abs(distance - left[0]) > 10; i++) {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        distance = service.driverState.getDistanceToStep();
      }
      assertEquals(left[0], distance, 10);
      assertTrue(distance < before);
      before = distance;
    }
    return before;
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
