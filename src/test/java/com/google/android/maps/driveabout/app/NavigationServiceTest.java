package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The navigation service recreated with no activity (as Android restarts it): it resumes the
 * route it kept, hears the broadcasts its receivers are registered for at run time, and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

  @Test
  public void restartResumesKeptRouteAndReceiversHearBroadcasts() {
    Application app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE).edit()
        .putString("InterruptedDestination", "google.navigation:q=52.359998,4.885219").commit();
    NavigationService service = Robolectric.buildService(NavigationService.class).create().get();
    ShadowLooper.idleMainLooper();
    assertTrue(service.uiController.hasCurrentStep());
    assertFalse(shadowOf(service).isStoppedBySelf());
    assertEquals(service, NavigationApplicationDelegate.getInstance().getService());

    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
    ShadowLooper.idleMainLooper();
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    ShadowLooper.idleMainLooper();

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
    service.onStartCommand(new Intent("com.google.android.maps.driveabout.FreeDrive"), 0, 2);
    assertTrue(shadowOf(service).isStoppedBySelf());
  }
}
