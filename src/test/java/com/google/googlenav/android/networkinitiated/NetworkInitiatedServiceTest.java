/*
 * Checks that NetworkInitiatedService, started with a local intent wrapping an updateLocation
 * request, sends exactly one location report to the MapServer once a GPS fix arrives. A session
 * and server are started inside the test and stopped after it. The fix is injected through the
 * shadow LocationManager, and the test then polls the server's report count for up to about five
 * seconds.
 */
package com.google.googlenav.android.networkinitiated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import com.google.googlenav.android.StandInDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** An "updateLocation" intent makes the service report the next fix to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInitiatedServiceTest {
  private MapServer server;

  @After
  public void stopServer() {
    // Runs after every test, including one that failed before the server was started.
    StandInDevice.stop(server);
  }

  @Test
  public void updateLocationIntentReportsTheNextFix() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    server = StandInDevice.startSession(context, MapServer.defaultData());
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Enables the GPS provider so the service's GPS request can receive the simulated fix.
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

    // As the friends widget asks for a GPS fix.
    Intent remote = new Intent("updateLocation").putExtra("op", "updateLocation")
        .putExtra("timeout", 15000L).putExtra("useGps", true);
    // The update request rides as the remote_intent extra inside an intent addressed to this
    // package with the local action.
    Intent intent = new Intent("com.google.googlenav.android.networkinitiated.action.LOCAL_INTENT")
        .setPackage(context.getPackageName()).putExtra("remote_intent", remote);
    // The component comes from the package manager's match for this action; if no service is
    // declared for it, resolveService returns null and the test fails here.
    intent.setComponent(context.getPackageManager().resolveService(intent, 0).getComponentInfo()
        .getComponentName());
    Robolectric.buildService(NetworkInitiatedService.class, intent).create().startCommand(0, 1);

    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(52.3600);
    fix.setLongitude(4.8852);
    fix.setAccuracy(10);
    fix.setTime(System.currentTimeMillis());
    shadowOf(manager).simulateLocation(fix);
    // Polls up to 50 times, 100 ms apart, stopping at the first report. It sleeps as well as
    // draining the looper because the report may be made off the main thread.
    for (int i = 0; i < 50 && server.getReportCount() == 0; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(100);
    }
    assertEquals(1, server.getReportCount());
  }
}
