/*
 * Fetches traffic for queued widget ids on one background thread. enqueueWidgets adds ids under
 * queueLock. onStart starts a worker only if none is running. The worker reads each configured
 * widget's start and end points from the provider and adds a TrafficUpdateTask to the
 * RequestQueue. It then waits on widgetsLock until each task, in readFrom, has decreased
 * pendingUpdates to zero, and then stops the service.
 */
package com.google.googlenav.android.appwidget.traffic;

import net.RequestQueue;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.google.googlenav.android.GmmAppState;

import app.directions.PairedSelection;
import app.directions.Waypoint;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Service that requests traffic for the appwidgets queued through
 * {@link TrafficAppWidgetUpdateService#enqueueWidgets(int[])} and stops once
 * all requests have been answered.
 */
public class TrafficAppWidgetUpdateService extends Service implements Runnable {
  private static final String TAG = "TrafficAppWidget";

  /**
   * Guards both pendingWidgetIds and threadRunning, so checking the queue and clearing the flag
   * happen as one step.
   */
  private static final Object queueLock = new Object();
  /**
   * Guards pendingUpdates. TrafficUpdateTask locks this same object to decrease the count and wake
   * the waiting worker.
   */
  static final Object widgetsLock = new Object();

  private static boolean threadRunning = false;
  /**
   * Holds boxed Integer ids, in first-in, first-out order.
   */
  private static Queue pendingWidgetIds = new LinkedList();

  private static final String[] COLUMNS = { TrafficWidgetColumns.START_POINT,
    TrafficWidgetColumns.END_POINT, TrafficWidgetColumns.CONFIGURED };

  /**
   * Number of traffic requests sent and not yet answered.
   */
  int pendingUpdates = 0;

  public TrafficAppWidgetUpdateService() {
    super();
  }

  public static void enqueueWidgets(int[] appWidgetIds) {
    synchronized (queueLock) {
      for (int i = 0; i < appWidgetIds.length; i++) {
        pendingWidgetIds.add(appWidgetIds[i]);
      }
    }
  }

  /**
   * The flag is cleared under the same lock as the empty check. That way, an id queued afterwards
   * gets a new worker from the next onStart and is not dropped.
   */
  private static boolean hasPendingWidgets() {
    synchronized (queueLock) {
      boolean hasPending = !pendingWidgetIds.isEmpty();
      if (!hasPending) {
        threadRunning = false;
      }
      return hasPending;
    }
  }

  /**
   * Returns 0 for an empty queue. The worker calls this only after hasPendingWidgets returned
   * true.
   */
  private static int nextWidgetId() {
    synchronized (queueLock) {
      return pendingWidgetIds.peek() == null ? 0 :
          ((Integer) pendingWidgetIds.poll()).intValue();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    GmmAppState.initializeStatics(this);
    // Started here: outside the map screen nothing else sends the queue the worker fills.
    GmmAppState.createServerSession(this).start();
    // Keeps it to one worker: repeated starts while the worker runs only add ids to the queue it
    // is already draining.
    synchronized (queueLock) {
      if (!threadRunning) {
        threadRunning = true;
        Thread thread = new Thread(this);
        thread.setName(getClass().getSimpleName());
        thread.start();
      }
    }
  }

  @Override
  public void run() {
    Log.i(TAG, "Starting " + getClass().getSimpleName());

    ContentResolver cr = getContentResolver();
    Cursor cursor = null;

    while (hasPendingWidgets()) {
      int widgetId = nextWidgetId();
      Uri uri = ContentUris.withAppendedId(
          TrafficWidgetColumns.CONTENT_URI, widgetId);

      String startPoint = null;
      String endPoint = null;
      boolean configured = false;

      try {
        // A missing row or a null cursor leaves configured false, so that id is skipped.
        cursor = cr.query(uri, COLUMNS, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          startPoint = cursor.getString(0);
          endPoint = cursor.getString(1);
          configured = cursor.getInt(2) == 1;
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }

      // Rows that haven't been saved by the configure screen get no request and don't count toward
      // pendingUpdates.
      if (configured) {
        PairedSelection pair = new PairedSelection(
            Waypoint.ofQuery(startPoint), Waypoint.ofQuery(endPoint));

        TrafficUpdateTask task =
            new TrafficUpdateTask(this, widgetId, pair);
        Log.v(TAG, "Getting traffic for widget " + widgetId + ": [" +
            startPoint + "] to [" + endPoint + "]");
        RequestQueue.getInstance().add(task);
        synchronized (widgetsLock) {
          pendingUpdates++;
        }
      }
    }

    // The wait is re-checked in a loop, so an interrupt or an early wake only checks the count
    // again.
    while (true) {
      synchronized (widgetsLock) {
        if (pendingUpdates == 0) {
          break;
        }

        try {
          widgetsLock.wait();
        } catch (InterruptedException e) {
        }
      }
    }

    Log.i(TAG, "Stopping " + getClass().getSimpleName());
    // Stops the service only after the queue is empty and all answers are in.
    stopSelf();
  }

}
