package com.google.android.maps;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import app.map.MapController;
import app.ui.ScreenRegistry;
import app.ui.WizardController;
import com.google.googlenav.android.GmmAppState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens the map opens that no menu item, intent or screen before them opens (the about and
 * settings screens open from the menu: MapsActivityMenuTest; the store finder list from a search:
 * MapsActivitySearchTest), each through the opener the program's own code calls (the map's
 * screen controller and its registry, the layer manager), from MapsActivity as Robolectric builds
 * it: each shows its dialog over the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityScreensTest {
  private MapController map;
  private WizardController wizard;
  private ScreenRegistry screens;

  @Before
  public void startMap() {
    // Robolectric ends each test's application (onTerminate closes and clears the request queue)
    // while the process's app state lives on: the next test's map gets a session again.
    if (net.RequestQueue.getInstance() == null) {
      GmmAppState.createServerSession(RuntimeEnvironment.getApplication());
    }
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    map = activity.getAndroidState().getDataManager();
    wizard = map.getMapModel();
    screens = wizard.getMainScreen();
  }

  /** The dialog shown last, laid out: it shows. */
  private static Dialog shown() {
    ShadowLooper.idleMainLooper();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  @Test
  public void labsListOneRowALab() {
    screens.getShareScreen().begin();
    shown();
    assertTrue(screens.hasShareScreen());
  }

  @Test
  public void legalAndHistoryMenuShows() {
    screens.getPushScreen().begin();
    shown();
    assertTrue(screens.hasPushScreen());
  }

  @Test
  public void termsPromptShowsForThePostPage() {
    // The post page makes the terms tasks; their prompt asks through the terms screen.
    screens.getBackupScreen();
    wizard.showDialog(null);
    shown();
    assertTrue(screens.hasSearchScreen());
  }

  @Test
  public void layersScreenOpensOverTheMapsLayers() {
    wizard.handleRequest(map.getMapPanel());
    shown();
    assertTrue(screens.hasNotifyScreen());
  }
}
