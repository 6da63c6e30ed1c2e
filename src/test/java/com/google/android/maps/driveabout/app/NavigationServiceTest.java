package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The navigation service recreated with no activity (as Android restarts it): it resumes the
 * route it kept, hears the broadcasts its receivers are registered for at run time, and stops
 * itself when there is nothing to navigate; a restart never hands onStart a null intent.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

  @Test
  public void restartResumesKeptRouteAndReceiversHearBroadcasts() throws Exception {
    final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    Application app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE).edit()
        .putString("InterruptedDestination", "google.navigation:q=52.359998,4.885219").commit();
    NavigationService service = Robolectric.buildService(NavigationService.class).create().get();
    ShadowLooper.idleMainLooper();
    assertTrue(service.driverState.hasCurrentStep());
    assertFalse(shadowOf(service).isStoppedBySelf());
    assertEquals(service, NavigationApplicationDelegate.getInstance().getService());
    for (String action : new String[] {ConnectivityManager.CONNECTIVITY_ACTION,
        Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_DOCK_EVENT}) {
      assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(action)).size());
    }

    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
    ShadowLooper.idleMainLooper();
    // Back before any route reply: the navigation thread is asked to load the routes again.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    ShadowLooper.idleMainLooper();
    Thread.sleep(500);
    assertEquals("[]", crashes.toString());

    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    ShadowLooper.idleMainLooper();
    assertTrue(service.isFeatureTest);

    final int[] result = new int[1];
    app.sendOrderedBroadcast(new Intent(Intent.ACTION_DOCK_EVENT)
        .putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_CAR), null,
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            result[0] = getResultCode();
          }
        }, null, Activity.RESULT_OK, null, null);
    ShadowLooper.idleMainLooper();
    assertEquals(0, result[0]);

    // Free drive is not supported: with no activity to finish, the service stops itself.
    assertEquals(Service.START_STICKY_COMPATIBILITY, service.onStartCommand(
        new Intent("com.google.android.maps.driveabout.FreeDrive"), 0, 2));
    assertTrue(shadowOf(service).isStoppedBySelf());
  }
}
