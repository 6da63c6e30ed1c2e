package com.google.googlenav.friend.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import app.map.MapController;
import com.google.googlenav.android.StandInDevice;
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
    StandInDevice.stop(server);
  }

  @Test
  public void stopsAtOnceWithoutTermsElseAfterThePrivacyCheck() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    server = StandInDevice.startSession(context, MapServer.defaultData());
    Intent intent = new Intent(context, BackgroundFriendService.class);

    BackgroundFriendService idle =
        Robolectric.buildService(BackgroundFriendService.class, intent).create().startCommand(0, 1).get();
    assertTrue(shadowOf(idle).isStoppedBySelf());
    assertEquals(0, FriendServiceHelper.getPrivacyCheckTime(context));

    // An account signed in earlier, which has accepted the terms.
    StandInDevice.signIn(context);
    MapController.acceptTermsAndConditions();
    BackgroundFriendService checking =
        Robolectric.buildService(BackgroundFriendService.class, intent).create().startCommand(0, 2).get();
    assertTrue(shadowOf(checking).isStoppedBySelf());
    assertTrue(FriendServiceHelper.getPrivacyCheckTime(context) > 0);
  }
}
