/*
 * Checks that a login begun with LoginHelper.loginAsync ends signed out on a device that has no
 * Google account, where the user backs out of adding one. A shadow replaces
 * AccountManager.getAuthTokenByFeatures with an already cancelled future. The login screen that
 * loginAsync started is then built and run, and the main looper is drained so the posted callback
 * runs. Finally the test checks the finished activity, the listener reset count, the logged-in
 * state and the stored token, using the session helpers of AndroidLoginActivitySdk4Test.
 */
package com.google.googlenav.android.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.directions.AccountSession;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLooper;

/** A login as LoginHelper starts it on SDK 5 and later: no Google account, not signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLoginActivitySdk5Test.NoGoogleAccount.class)
public class AndroidLoginActivitySdk5Test {
  /**
   * The sign-in stand-in: the platform account service of a device with no Google account, whose
   * user backs out of adding one (Robolectric's account manager doesn't answer this call).
   */
  @Implements(AccountManager.class)
  public static class NoGoogleAccount extends ShadowAccountManager {
    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType,
        String authTokenType, String[] features, Activity activity, Bundle addAccountOptions,
        Bundle getAuthTokenOptions, AccountManagerCallback<Bundle> callback, Handler handler) {
      // A finished, cancelled future whose getResult throws OperationCanceledException, which is
      // how a caller sees a user cancelling the account prompt.
      AccountManagerFuture<Bundle> backedOut = new AccountManagerFuture<Bundle>() {
        public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        public boolean isCancelled() { return true; }
        public boolean isDone() { return true; }
        public Bundle getResult() throws OperationCanceledException {
          throw new OperationCanceledException();
        }
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException {
          return getResult();
        }
      };
      // The callback is posted rather than run inline, on the given handler's looper or else the
      // main looper, so it runs only when that looper is drained. Without a callback, only the
      // returned future reports the cancellation.
      if (callback != null) {
        new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper())
            .post(() -> callback.run(backedOut));
      }
      return backedOut;
    }
  }

  @After
  public void tearDown() {
    // Clears the RequestQueue and AccountSession singletons so that the next test starts without
    // this test's session.
    AndroidLoginActivitySdk4Test.clearSession();
  }

  /** Signs in as LoginHelper.login does and runs the login screen it starts to its end. */
  public static Activity signInRefused(LoginHelper session) throws ClassNotFoundException {
    session.loginAsync(null, null, null, null, null);
    // loginAsync starts the login screen through the application context; the intent is taken from
    // Robolectric's record of started activities.
    Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // The activity class is the one named in the intent, so the test runs whichever login screen
    // LoginHelper chose; the Sdk5 type is asserted afterwards.
    Activity activity = Robolectric.buildActivity(
        Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login)
        .setup().get();
    // Runs the callback posted by the shadow, letting the activity handle the refusal and finish.
    ShadowLooper.idleMainLooper();
    return activity;
  }

  @Test
  public void loginWithNoGoogleAccountEndsNotSignedInAndResetsListeners() throws Exception {
    int[] resets = new int[1];
    LoginHelper session = AndroidLoginActivitySdk4Test.session(resets);

    Activity activity = signInRefused(session);

    assertTrue(activity instanceof AndroidLoginActivitySdk5);
    AndroidLoginActivitySdk4Test.assertNotSignedIn(activity, session, resets);
    // Beyond the shared checks, no account session may count as logged in and no auth token may
    // have been stored.
    assertFalse(AccountSession.anyLoggedIn());
    assertNull(session.loadAuthToken());
  }
}
