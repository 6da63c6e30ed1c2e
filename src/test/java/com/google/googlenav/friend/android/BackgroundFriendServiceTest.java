package com.google.googlenav.friend.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import app.map.MapController;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.MapServer;

/**
 * The alarm's start: without accepted terms the service stops at once; with them it runs the
 * privacy check against the stand-in, records its time and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundFriendServiceTest {
  private MapServer server;

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
    // The next test's services make a queue for their own server.
    net.RequestQueue.clearInstance();
  }

  @Test
  public void stopsAtOnceWithoutTermsElseAfterThePrivacyCheck() throws Exception {
    server = new MapServer(MapServer.defaultData()).start(0);
    Context context = RuntimeEnvironment.getApplication();
    context.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
    // The maps URL is kept for the process: repoint it at this test's stand-in.
    com.google.googlenav.android.GmmAppState.initializeStatics(context);
    com.google.googlenav.android.GmmAppState.createServerSession(context);
    app.directions.NavSettings.getInstance().refreshMapsUrl();
    Intent intent = new Intent(context, BackgroundFriendService.class);

    BackgroundFriendService idle =
        Robolectric.buildService(BackgroundFriendService.class, intent).create().startCommand(0, 1).get();
    assertTrue(shadowOf(idle).isStoppedBySelf());
    assertEquals(0, FriendServiceHelper.getPrivacyCheckTime(context));

    // An account signed in earlier, which has accepted the terms.
    context.getSharedPreferences("login_helper", Context.MODE_PRIVATE).edit()
        .putString("auth_token", "token").commit();
    MapController.acceptTermsAndConditions();
    BackgroundFriendService checking =
        Robolectric.buildService(BackgroundFriendService.class, intent).create().startCommand(0, 2).get();
    assertTrue(shadowOf(checking).isStoppedBySelf());
    assertTrue(FriendServiceHelper.getPrivacyCheckTime(context) > 0);
  }
}
