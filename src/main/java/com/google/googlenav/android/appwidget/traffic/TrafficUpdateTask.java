/*
 * A request that asks for directions between a widget's two points and turns the answer into a
 * widget refresh. Most methods hand straight off to the inner RouteDirections. readFrom is the
 * point where a result is handled. On mode 0 it writes duration, delay and time to the widget's
 * provider row, then rebuilds and pushes the widget views. Once the inner read has succeeded, it
 * always decreases the service's pendingUpdates and wakes the waiting worker at zero.
 */
package com.google.googlenav.android.appwidget.traffic;

import net.Request;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import geo.E6Point;

import R.AppContext;

import app.directions.PairedSelection;
import app.directions.RouteDirections;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TrafficUpdateTask extends Request {
  private RouteDirections request;
  private int widgetId;
  /**
   * The service whose pendingUpdates this task decreases. It also serves as the Context.
   */
  final TrafficAppWidgetUpdateService service;

  public TrafficUpdateTask(TrafficAppWidgetUpdateService service, int id, PairedSelection endpoints) {
    this.service = service;
    request = new RouteDirections(endpoints);
    this.widgetId = id;
  }

  @Override
  public void noop() {
    // No-op operation
  }

  @Override
  public int getType() {
    return request.getType();
  }

  @Override
  public void writeTo(DataOutput output) throws IOException {
    request.writeTo(output);
  }

  @Override
  public boolean isDone() {
    return request.isDone();
  }

  @Override
  public boolean readFrom(DataInput input) throws IOException {
    // When the inner read is incomplete, the count is not changed, so the service keeps waiting.
    if (!request.readFrom(input)) {
      return false;
    }

    int errorCode = request.getMode();
    switch (errorCode) {
      case 0:
        {
          // The values read from getLength and getMainIndex are stored as the duration and the
          // delay.
          int duration = request.getLength();
          int delay = request.getMainIndex();
          Context context = service;

          ContentResolver cr = context.getContentResolver();
          Uri uri = ContentUris.withAppendedId(
              TrafficWidgetColumns.CONTENT_URI, widgetId);
          long now = AppContext.getInstance().getClock().now();

          ContentValues values = new ContentValues();
          values.put(TrafficWidgetColumns.DURATION, duration);
          values.put(TrafficWidgetColumns.DELAY, delay);
          values.put(TrafficWidgetColumns.LAST_UPDATED, now);
          // The row must be updated first because buildWidgetViews reads the duration and delay
          // back through the provider.
          cr.update(uri, values, null, null);

          // Update widget appearance
          E6Point start = request.getStartPoint();
          E6Point end = request.getEndPoint();
          AppWidgetManager widgets = AppWidgetManager.getInstance(context);
          RemoteViews views = TrafficAppWidget.buildWidgetViews(
              context, uri, start, end);
          // Null when the row is gone, for example when the widget was deleted while the request
          // was pending.
          if (views != null) {
            widgets.updateAppWidget(widgetId, views);
          }
        }
        break;
      default:
        Log.v("TrafficAppWidget", "Error updating traffic widget " +
            widgetId + ", error code = " + errorCode);
        break;
    }
    // Runs for both success and error codes, so a failed route still lets the service's wait end.
    synchronized (TrafficAppWidgetUpdateService.widgetsLock) {
      service.pendingUpdates--;
      if (service.pendingUpdates == 0) {
        TrafficAppWidgetUpdateService.widgetsLock.notifyAll();
      }
    }
    return true;
  }

  @Override
  public boolean isComplete() {
    return request.isComplete();
  }

  @Override
  public void cancel() {
    request.cancel();
  }

  @Override
  public boolean isEnabled() {
    return request.isEnabled();
  }

  @Override
  public boolean isOpenFlag() {
    return request.isOpenFlag();
  }

  @Override
  public boolean isDisabled() {
    return request.isDisabled();
  }

  @Override
  public boolean isSupported() {
    return request.isSupported();
  }

}
