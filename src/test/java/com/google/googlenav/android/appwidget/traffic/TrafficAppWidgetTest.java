package com.google.googlenav.android.appwidget.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.TextView;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** Traffic widgets configured with a start and an end show the stand-in server's drive. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAppWidgetTest {
  private MapServer server;
  private final Application context = RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets =
      shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

  @After
  public void stopServer() {
    stopStandIn(server);
  }

  /** The stand-in set as the app's server, with no queue left by an earlier test in this JVM. */
  public static MapServer startStandIn(Context context) throws Exception {
    net.RequestQueue.clearInstance();
    return StandInDevice.start(context, MapServer.defaultData());
  }

  /** The stand-in stopped; the queue started for it, and the statics holding it, go with it. */
  public static void stopStandIn(MapServer server) {
    if (server != null) {
      server.stop();
    }
    if (net.RequestQueue.getInstance() != null) {
      net.RequestQueue.getInstance().stop();
    }
    net.RequestQueue.clearInstance();
    app.directions.NavSettings.setInstance(null);
  }

  @Test
  public void configuredWidgetsShowTheirOwnDriveAndEmptyEndIsRefused() throws Exception {
    server = startStandIn(context);
    int first = widgets.createWidget(TrafficAppWidget.class, R.layout.traffic_appwidget);
    int second = widgets.createWidget(TrafficAppWidget.class, R.layout.traffic_appwidget);

    TrafficAppWidgetConfigureActivity refused = configure(first, "Work", "Centraal Station", "");
    assertFalse(refused.saveButton.isEnabled());
    assertFalse(refused.isFinishing());

    configure(first, "Work", "Centraal Station", "Rijksmuseum").saveButton.performClick();
    configure(second, "Zoo", "Dam Square", "Artis Zoo").saveButton.performClick();
    shadowOf(context).clearStartedServices();
    // The host's update broadcast for both widgets, to the receiver the manifest names for it
    // (Robolectric registers no manifest receivers, so it is handed over as the system would).
    Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setPackage(context.getPackageName())
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {first, second});
    ResolveInfo receiver = context.getPackageManager().queryBroadcastReceivers(update, 0).stream()
        .filter(r -> r.activityInfo.name.equals(TrafficAppWidget.class.getName()))
        .findFirst().get();
    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
        .onReceive(context, update);
    ShadowLooper.idleMainLooper();
    Intent start = shadowOf(context).getNextStartedService();
    assertEquals(TrafficAppWidgetUpdateService.class.getName(), start.getComponent().getClassName());
    Robolectric.buildService(TrafficAppWidgetUpdateService.class, start).create()
        .startCommand(0, 1);
    // Both rows answered and both widgets drawn (the views are updated after the rows).
    for (int i = 0; i < 100 && (seconds(first, TrafficWidgetColumns.DELAY) < 0
        || seconds(second, TrafficWidgetColumns.DELAY) < 0 || title(first).isEmpty()
        || title(second).isEmpty()); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }

    // About 2.5 km at 40 km/h, with the stand-in's traffic delay (25 km/h) on top.
    int duration = seconds(first, TrafficWidgetColumns.DURATION);
    assertEquals(220, duration, 20);
    assertEquals(duration * 0.6, seconds(first, TrafficWidgetColumns.DELAY), 2);
    assertTrue(seconds(second) != seconds(first));
    assertEquals("Work", title(first));
    assertEquals("Zoo", title(second));
  }

  private String title(int id) {
    return ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().toString();
  }

  private TrafficAppWidgetConfigureActivity configure(int id, String title, String from,
      String to) {
    TrafficAppWidgetConfigureActivity activity = Robolectric.buildActivity(
        TrafficAppWidgetConfigureActivity.class,
        new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    ((TextView) activity.findViewById(R.id.title)).setText(title);
    ((TextView) activity.findViewById(R.id.startPoint)).setText(from);
    ((TextView) activity.findViewById(R.id.endPoint)).setText(to);
    return activity;
  }

  private int seconds(int id) {
    return seconds(id, TrafficWidgetColumns.DURATION) + seconds(id, TrafficWidgetColumns.DELAY);
  }

  /** A column of the widget's row, -1 before any answer. */
  private int seconds(int id, String column) {
    try (Cursor c = context.getContentResolver().query(
        ContentUris.withAppendedId(TrafficWidgetColumns.CONTENT_URI, id),
        new String[] {column, TrafficWidgetColumns.LAST_UPDATED}, null, null, null)) {
      return c.moveToFirst() && c.getLong(1) > 0 ? c.getInt(0) : -1;
    }
  }
}
