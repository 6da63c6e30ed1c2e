package com.google.googlenav.friend.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import java.io.File;
import app.directions.AccountSession;
import app.map.MapController;
import app.consent.TermsAcceptanceTask;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.StandInDevice;
import com.google.googlenav.android.login.LoginHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** A fix from the location manager reaches the service, which reports it to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationFriendServiceTest {
  private MapServer server;

  @After
  public void stopServer() {
    StandInDevice.stop(server);
  }

  @Test
  public void fixIsReportedAndTheServersDelayIsAskedWith() throws Exception {
    // The stand-in's data with a sampling delay of 2 minutes instead of the default 5.
    File data = StandInDevice.editedData(line -> line.startsWith("reporting\t")
        ? "reporting\t-1\t600000\t1800000\t120000\t0\t0\t5" : line);
    Application context = RuntimeEnvironment.getApplication();
    server = StandInDevice.startSession(context, data);
    // An account signed in earlier, which has accepted the terms.
    StandInDevice.signIn(context);
    GmmAppState.initializeStatics(context);
    GmmAppState.createServerSession(context);
    AccountSession.setInstance(new LoginHelper(context, null));
    TermsAcceptanceTask.getInstance(null, null, null);
    MapController.acceptTermsAndConditions();

    // Background data on, as on every device since it became a per-app setting.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setBackgroundDataSetting(true);

    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

    FriendServiceHelper.startFriendService(context);
    assertEquals(5 * 60 * 1000, interval(manager));

    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(52.3731);
    fix.setLongitude(4.8926);
    fix.setAccuracy(50);
    fix.setTime(System.currentTimeMillis());
    shadowOf(manager).simulateLocation(fix);
    Intent start = shadowOf(context).getNextStartedService();
    Robolectric.buildService(LocationFriendService.class, start).create().startCommand(0, 1);
    for (int i = 0; i < 50 && interval(manager) != 120000; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }

    assertEquals(1, server.getReportCount());
    // The reply's sampling delay is what updates are now asked with.
    assertEquals(120000, interval(manager));
  }

  private static long interval(LocationManager manager) {
    return shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0)
        .getIntervalMillis();
  }
}
