package com.google.googlenav.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import app.directions.AccountSession;
import app.directions.LifecycleListener;
import app.directions.ResultHandler;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.friend.android.FriendServiceHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A friend service's session asks the login screen, which finds no account: not signed in. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLoginActivitySdk5Test {
  private final List<String> events = new ArrayList<>();

  @After
  public void clearQueue() {
    net.RequestQueue.clearInstance();
    AccountSession.setInstance(null);
  }

  @Test
  public void signInWithNoAccountEndsSignedOut() {
    Application context = RuntimeEnvironment.getApplication();
    GmmAppState.initializeStatics(context);
    GmmAppState.createServerSession(context);
    AccountSession.setInstance(null);
    AccountSession session = FriendServiceHelper.startSession(context, new Recorder());

    Intent login = shadowOf(context).getNextStartedActivity();
    assertEquals(AndroidLoginActivitySdk5.class.getName(), login.getComponent().getClassName());
    assertTrue(login.hasExtra(LoginHelper.EXTRA_PROMPT_USER));
    AndroidLoginActivitySdk5 activity =
        Robolectric.buildActivity(AndroidLoginActivitySdk5.class, login).create().get();
    ShadowLooper.idleMainLooper();

    assertTrue(activity.isFinishing());
    assertFalse(session.isAuthenticated());
    assertFalse(AccountSession.anyLoggedIn());
    assertNull(((LoginHelper) session).loadAuthToken());
    // The service's listener hears the reset, not the stop that would start the location service.
    assertEquals(List.of("reset"), events);
    assertNull(shadowOf(context).getNextStartedService());
  }

  private class Recorder implements ResultHandler {
    @Override public void onStart() { events.add("start"); }
    @Override public void onStop() { events.add("stop"); }
    @Override public void onPause() { }
    @Override public void onResume() { }
    @Override public void onReset() { events.add("reset"); }
    @Override public void onReady() { }
    @Override public void bind(LifecycleListener listener) { }
    @Override public boolean isBound() { return false; }
  }
}
