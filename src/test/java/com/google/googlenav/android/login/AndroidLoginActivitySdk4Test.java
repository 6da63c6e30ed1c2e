package com.google.googlenav.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.directions.AccountSession;
import app.directions.LifecycleListener;
import com.google.android.googlelogin.GoogleLoginServiceHelper;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** A sign-in request as LoginHelper sends it: with no sign-in service the login fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLoginActivitySdk4Test.NoLoginService.class)
public class AndroidLoginActivitySdk4Test {
  /**
   * The sign-in stand-in's answer (RESULT_CANCELED to the asking activity), delivered here
   * without the activity-result PendingIntent the host does not make.
   */
  @Implements(GoogleLoginServiceHelper.class)
  public static class NoLoginService {
    @Implementation
    protected static void getCredentials(Activity activity, int requestCode, Bundle extras,
        boolean requireGoogle, String service, boolean promptUser) {
      new Handler(Looper.getMainLooper()).post(() -> Shadows.shadowOf(activity)
          .callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent()));
    }
  }

  @After
  public void tearDown() {
    clearSession();
  }

  static void clearSession() {
    RequestQueue.clearInstance();
    AccountSession.setInstance(null);
  }

  /** The program's session (LoginHelper) with its queue; its listener counts the resets. */
  public static LoginHelper session(final int[] resets) {
    RequestQueue.create("http://127.0.0.1:9/", "test", "1", null, null);
    LoginHelper session = new LoginHelper(RuntimeEnvironment.getApplication(), null);
    AccountSession.setInstance(session);
    session.setGlobalListener(new LifecycleListener() {
      public void onStart() {}
      public void onStop() {}
      public void onPause() {}
      public void onResume() {}
      public void onReset() {
        resets[0]++;
      }
    });
    return session;
  }

  /** The login screen has closed, the listeners heard one reset, and no one is signed in. */
  static void assertNotSignedIn(Activity activity, LoginHelper session, int[] resets) {
    assertTrue(activity.isFinishing());
    assertEquals(1, resets[0]);
    assertFalse(session.isAuthenticated());
  }

  @Test
  public void promptedLoginEndsNotSignedInAndResetsListeners() {
    int[] resets = new int[1];
    LoginHelper session = session(resets);
    Intent login = new Intent(RuntimeEnvironment.getApplication(),
        AndroidLoginActivitySdk4.class).putExtra(LoginHelper.EXTRA_PROMPT_USER, true);
    Activity activity = Robolectric.buildActivity(AndroidLoginActivitySdk4.class, login).setup()
        .get();
    ShadowLooper.idleMainLooper();
    assertNotSignedIn(activity, session, resets);
  }

  @Test
  public void aSignOutHoldsAfterARestart() {
    com.google.googlenav.android.StandInDevice.signIn(RuntimeEnvironment.getApplication());
    session(new int[1]).logout();
    // The program starts again and reads the stored token.
    assertFalse(session(new int[1]).isAuthenticated());
  }
}
