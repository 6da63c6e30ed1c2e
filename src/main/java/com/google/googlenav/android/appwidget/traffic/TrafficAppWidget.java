/*
 * Shows the traffic widget and keeps its stored rows in step with the widgets that exist. onUpdate
 * queues the widget ids and starts the update service. The service's requests later call
 * buildWidgetViews, which reads a row from the traffic provider and fills the widget layout.
 * onDeleted removes the provider row of each deleted widget.
 */
package com.google.googlenav.android.appwidget.traffic;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import geo.E6Point;

import map.GeoMath;

import app.map.TimeFormat;

public class TrafficAppWidget extends AppWidgetProvider {
  /**
   * The index order here is the order of getString and getInt calls in buildWidgetViews: 0 is
   * title, 3 is duration and 4 is delay.
   */
  private static final String[] COLUMNS =
      { TrafficWidgetColumns.TITLE, TrafficWidgetColumns.START_POINT,
        TrafficWidgetColumns.END_POINT, TrafficWidgetColumns.DURATION,
        TrafficWidgetColumns.DELAY };

  public TrafficAppWidget() {
    super();
  }

  /**
   * Centres the map between the two end points and spans both of them. For example, latitudes
   * 37000000 and 38000000 give a centre of 37500000 and a span of 1000000. Longitude goes through
   * GeoMath, not a plain average. The layer=t parameter is added to the query.
   */
  private static Intent buildMapsIntent(E6Point start, E6Point end) {
    int latitudeE6 = (start.getLatitudeE6() + end.getLatitudeE6())/2;
    int longitudeE6 =
        GeoMath.centerLongitude(start.getLongitudeE6(), end.getLongitudeE6());
    int latitudeSpanE6 = Math.abs(start.getLatitudeE6() - end.getLatitudeE6());
    int longitudeSpanE6 = GeoMath.span(Math.abs(start.getLongitudeE6() -
        end.getLongitudeE6()));

    Uri uri = Uri.parse("http://maps.google.com/maps").buildUpon()
        .appendQueryParameter("ll", E6Point.formatPair(latitudeE6, longitudeE6))
        .appendQueryParameter("spn", E6Point.formatPair(latitudeSpanE6,
        longitudeSpanE6))
        .appendQueryParameter("layer", "t").build();

    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // The explicit class name sends the intent to that maps activity and not to an app the user
    // picks.
    intent.setClassName("brut.googlemaps", "com.google.android.maps.MapsActivity");
    return intent;
  }

  /**
   * Returns null when the widget's row can't be read, so the caller skips the update. start and
   * end are used only for the tap target.
   */
  public static RemoteViews buildWidgetViews(Context context, Uri widgetUri,
      E6Point start, E6Point end) {
    RemoteViews views = new RemoteViews(
        context.getPackageName(), R.layout.traffic_appwidget);

    ContentResolver cr = context.getContentResolver();
    Cursor c = null;
    String title = null;

    try {
      c = cr.query(widgetUri, COLUMNS, null, null, null);
      if (c != null && c.moveToFirst()) {
        title = c.getString(0);
        int duration = c.getInt(3);
        int delay = c.getInt(4);

        views.setTextViewText(R.id.title, title);
        // The time shown is the total trip time, duration plus delay.
        views.setTextViewText(R.id.time,
            TimeFormat.formatDuration(duration + delay, true));

        // Integer percent of delay over the base duration. For example, duration 600 and delay 150
        // give 25, which picks the medium image, because more than 40 means heavy and more than 20
        // means medium.
        int percent = delay * 100 / duration;
        views.setImageViewResource(R.id.congestion,
            (percent > 40) ? R.drawable.congestion_heavy :
            (percent > 20) ? R.drawable.congestion_medium :
            R.drawable.congestion_light);

        PendingIntent launchMap = PendingIntent.getActivity(context, 0,
            buildMapsIntent(start, end), 0);
        views.setOnClickPendingIntent(R.id.surface, launchMap);
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return (title == null) ? null : views;
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    ContentResolver cr = context.getContentResolver();
    for (int i = 0; i < appWidgetIds.length; i++) {
      Uri uri = ContentUris.withAppendedId(TrafficWidgetColumns.CONTENT_URI,
          appWidgetIds[i]);
      cr.delete(uri, null, null);
    }
  }

  /**
   * The ids are queued before the service starts because the service's worker reads only from that
   * queue. Ids queued after the worker has found the queue empty would wait for the next start.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
      int[] appWidgetIds) {
    // Request traffic updates
    TrafficAppWidgetUpdateService.enqueueWidgets(appWidgetIds);
    context.startService(new Intent(context,
        TrafficAppWidgetUpdateService.class));
  }

}
