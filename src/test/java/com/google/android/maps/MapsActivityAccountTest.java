package com.google.android.maps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import app.directions.AccountSession;
import com.google.googlenav.android.login.LoginHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The map while its account signs in and out. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityAccountTest extends MapScreenTest {
  @Test
  public void theMapKeepsRunningWhileItsAccountSignsInThenOut() {
    // A device with a Google account (DeviceCapabilities: a sign-in session).
    Application application = RuntimeEnvironment.getApplication();
    shadowOf(AccountManager.get(application)).addAuthenticator("com.google");
    MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
    // The starred places ask for the sign-in (ConnectStep's accept); the platform's token comes:
    // the session stops, and C2dmRegistrar registers for push messages. Signed out, the session
    // starts, and it unregisters.
    AccountSession.getInstance().loginAsync(null, null, null, null,
        map.getAndroidState().getMapController().getAccountListeners());
    LoginHelper.saveAuthToken("token", false);
    AccountSession.getInstance().logout();
    ShadowLooper.idleMainLooper();
    assertFalse(map.isFinishing());
    String started = "";
    for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
      started += intent.getAction() + "\n";
    }
    assertTrue(started, started.matches("(?s).*intent\\.REGISTER\n.*intent\\.UNREGISTER\n.*"));
  }
}
