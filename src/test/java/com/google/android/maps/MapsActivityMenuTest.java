package com.google.android.maps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import app.map.KeyBindings;
import app.ui.ScreenRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map's options menu on a device with Google accounts, the server's feature flags on: it
 * lists the map's menu commands; the about command opens the about screen (the diagnostics list),
 * and in the alternate menu layout the settings command takes its place and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityMenuTest extends MapScreenTest {
  private MapsActivity activity;

  @Before
  public void startMap() {
    // The location features need a Google account type on the device (DeviceCapabilities).
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.google");
    activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
  }

  @Test
  public void aboutOpensDiagnosticsAndTheAlternateLayoutsSettingsOpensSavedPlaces() {
    ScreenRegistry screens = activity.getAndroidState().getMapController().getMapModel()
        .getScreens();
    assertFalse(choose(activity, KeyBindings.settingsKey));
    assertTrue(choose(activity, KeyBindings.aboutKey));
    assertTrue(screens.hasDiagnosticsScreen());

    activity.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("AlternateMenuLayout", "true").commit();
    assertFalse(choose(activity, KeyBindings.aboutKey));
    assertTrue(choose(activity, KeyBindings.settingsKey));
    assertTrue(screens.hasPlacesBrowser());
  }
}
