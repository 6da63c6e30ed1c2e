package com.google.googlenav.android.appwidget.hotpot;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import brut.googlemaps.R;
import com.google.googlenav.android.appwidget.hotpot.widget.HotpotWidgetProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The places widget's service lets the device sleep when it ends. A class of its own: the server
 * address it sets stays with the process.
 */
@RunWith(RobolectricTestRunner.class)
public class HotpotServiceTest {
  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void serviceDestroyedMidRefreshLetsTheDeviceSleep() {
    // The server can't be reached (a closed port), so the fix's report is still pending.
    context.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", "http://127.0.0.1:9/").commit();
    shadowOf(AppWidgetManager.getInstance(context))
        .createWidget(HotpotWidgetProvider.class, R.layout.widget_pending);
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setTime(System.currentTimeMillis());
    Robolectric.buildService(HotpotService.class, new Intent("location_update_polled")
        .setClass(context, HotpotService.class)
        .putExtra(LocationManager.KEY_LOCATION_CHANGED, fix)).create().startCommand(0, 1)
        .destroy();
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
  }
}
