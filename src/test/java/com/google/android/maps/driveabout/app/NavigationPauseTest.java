package com.google.android.maps.driveabout.app;

import static com.google.android.maps.driveabout.app.NavigationActivityTest.activity;
import static com.google.android.maps.driveabout.app.NavigationActivityTest.app;
import static com.google.android.maps.driveabout.app.NavigationActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.navstate.DrivingState;
import app.navstate.StateMachine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Navigation while its screen is paused (Home pressed), started as NavigationActivityTest does. */
@RunWith(RobolectricTestRunner.class)
public class NavigationPauseTest {
  @After
  public void stopServer() {
    NavigationActivityTest.server.stop();
  }

  /**
   * Paused while driving, navigation goes on: the service isn't stopped and guidance follows the
   * fixes toward the turn; back on screen, the panel shows the distance left.
   */
  @Test
  public void guidanceFollowsFixesWhileTheScreenIsPaused() throws Exception {
    NavigationActivityTest.startNavigation();
    NavigationActivityTest.driveFromFix();
    screen.pause();
    assertFalse(activity.isFinishing());
    assertNull(shadowOf(app).getNextStoppedService());

    int distance = NavigationActivityTest.driveTowardTheTurn(0.4, 0.8);
    assertEquals(DrivingState.INSTANCE, StateMachine.INSTANCE.getCurrentState());
    screen.resume();
    ShadowLooper.idleMainLooper();
    assertEquals(distance + " m",
        NavigationActivityTest.text(activity.getNavigationView(), R.id.distance_text));
  }
}
