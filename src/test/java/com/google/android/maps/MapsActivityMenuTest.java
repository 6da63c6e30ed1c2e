package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import app.map.KeyBindings;
import app.map.MapController;
import input.Layer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map's options menu: it lists the map's menu commands, and the about command opens the
 * about screen (the diagnostics list) over the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityMenuTest {

  @Test
  public void menuListsTheMapCommandsAndAboutOpensItsScreen() {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    MapController map = activity.getAndroidState().getDataManager();
    Menu menu = new RoboMenu(activity);
    assertTrue(activity.onPrepareOptionsMenu(menu));
    Layer[] commands = map.getMenuCommands();
    assertEquals(commands.length, menu.size());
    assertTrue(activity.onOptionsItemSelected(menu.findItem(0)));
    // The about command shows only with the server's maps feature on (SettingsMenu), which the
    // default feature flags leave off: it is run as the menu runs a chosen command.
    assertEquals(-1, Arrays.asList(commands).indexOf(KeyBindings.aboutKey));
    map.selectCommand(KeyBindings.aboutKey);
    ShadowLooper.idleMainLooper();
    assertTrue(map.getMapModel().getMainScreen().hasMainScreen());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
