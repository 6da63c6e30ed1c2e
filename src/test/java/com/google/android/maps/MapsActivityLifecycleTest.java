package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import com.google.googlenav.android.OnPauseService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map's pause and the places entry. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityLifecycleTest extends MapScreenTest {
  @Test
  public void pauseStartsOnPauseServiceWithTheFinishingFlag() {
    ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class).setup();
    map.get().finish();
    map.pause();
    Intent started = Shadows.shadowOf(map.get()).getNextStartedService();
    assertEquals(OnPauseService.class.getName(), started.getComponent().getClassName());
    assertTrue(started.getBooleanExtra("is_finishing", false));
  }

  @Test
  public void placesEntryOpensThePlacesList() {
    Robolectric.buildActivity(PlacesActivity.class).setup();
    Dialog places = ShadowDialog.getLatestDialog();
    assertTrue(places.isShowing());
    String rows = MapsActivitySearchTest.texts(places.getWindow().getDecorView());
    assertTrue(rows, rows.contains("Restaurants\nBars\nCafes\n"));
  }
}
