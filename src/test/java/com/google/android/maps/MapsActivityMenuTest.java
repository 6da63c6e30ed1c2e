package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.view.Menu;
import app.map.KeyBindings;
import app.ui.ScreenRegistry;
import input.Layer;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

  /** Prepares the menu and chooses the command's item; false when the menu doesn't list it. */
  private boolean choose(Layer command) {
    Menu menu = new RoboMenu(activity);
    assertTrue(activity.onPrepareOptionsMenu(menu));
    Layer[] commands = activity.getAndroidState().getDataManager().getMenuCommands();
    assertEquals(commands.length, menu.size());
    int at = Arrays.asList(commands).indexOf(command);
    if (at < 0) {
      return false;
    }
    assertTrue(activity.onOptionsItemSelected(menu.findItem(at)));
    ShadowLooper.idleMainLooper();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    return true;
  }

  @Test
  public void aboutOpensDiagnosticsAndTheAlternateLayoutsSettingsOpensSavedPlaces() {
    ScreenRegistry screens = activity.getAndroidState().getDataManager().getMapModel()
        .getMainScreen();
    assertFalse(choose(KeyBindings.settingsKey));
    assertTrue(choose(KeyBindings.aboutKey));
    assertTrue(screens.hasMainScreen());

    activity.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("AlternateMenuLayout", "true").commit();
    assertFalse(choose(KeyBindings.aboutKey));
    assertTrue(choose(KeyBindings.settingsKey));
    assertTrue(screens.hasSettingsScreen());
  }
}
