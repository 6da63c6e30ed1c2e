package com.google.android.maps.driveabout.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.diagnostics.MapsLog;
import app.navigation.Waypoint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A helper to show or dismiss a status bar notification for navigation.
 * Uses {@code Service.[start|stop]Foreground}, if found. Repeated requests
 * with the same route, icon and text do not update the notification. Use
 * {@link #cancel()} to remove the notification.
 */
public class ForegroundNotification implements NavListeners {

  /**
   * The same id is used for notify, cancel and startForeground, so all act on one notification.
   */
  private static final int NOTIFICATION_CODE = 5967;

  private static int iconFor(boolean demoMode) {
    return demoMode
        ? R.drawable.status_demo
        : R.drawable.status_navigation;
  }

  private final Notification notification;

  private PendingIntent contentIntent;
  private CharSequence contentTitle;
  private CharSequence contentText;
  private final NotificationManager notificationManager;
  private final Intent intent;
  private final Service service;
  private Waypoint[] lastRoute;
  private int lastRouteIndex;

  private boolean foreground;
  private Method startForegroundMethod;
  private Method stopForegroundMethod;

  /**
   * Creates an instance without a service; its methods must not be used.
   */
  ForegroundNotification() {
    service = null;
    notificationManager = null;
    notification = null;
    intent = null;
  }

  /**
   * Creates a new {@link ForegroundNotification}
   * for the given service.
   */
  public ForegroundNotification(Service service) {
    this.service = service;
    notificationManager = (NotificationManager)
        service.getSystemService(Context.NOTIFICATION_SERVICE);

    // The icon is replaced in update(). FLAG_ONGOING_EVENT keeps the user from clearing it.
    notification = new Notification(
        R.drawable.status_demo,
        null, 0);
    notification.flags |= Notification.FLAG_ONGOING_EVENT;

    intent = new Intent(this.service, NavigationActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    // NEW_TASK is required to start an activity from a service context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    findForegroundMethods();
  }

  /**
   * Builds the intent data to view the target route. Returns true
   * if the notification must be updated.
   */
  private boolean updateRoute(Waypoint[] route, int routeIndex) {
    // Compared by reference, so a new array with the same waypoints still rebuilds the intent and
    // title.
    if (route != lastRoute || routeIndex != lastRouteIndex) {
      Uri data = DestinationUri.build(route, routeIndex);
      intent.setData(data);

      contentIntent = PendingIntent.getActivity(
          service, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT);

      // route must not be empty. Its last waypoint supplies the title.
      Waypoint destination = route[route.length - 1];

      contentTitle = DestinationFormatter.getInstance().formatTitle(destination);

      lastRoute = route;
      lastRouteIndex = routeIndex;
      return true;
    }

    return false;
  }

  /**
   * Instructs the OS that this {@link Service} should be moved
   * into the foreground.
   */
  private void startForegroundCompat() {
    // Acts only on a change, so repeated update() calls do not restart the foreground state.
    if (!foreground) {
      if (startForegroundMethod != null) {
        try {
          startForegroundMethod.invoke(service, NOTIFICATION_CODE, notification);
        } catch (IllegalArgumentException ex) {
          MapsLog.logException("Could not invoke startForeground", ex);
        } catch (IllegalAccessException ex) {
          MapsLog.logException("Could not invoke startForeground", ex);
        } catch (InvocationTargetException ex) {
          MapsLog.logException("Could not invoke startForeground", ex);
        }
      } else {
        // Fallback used when startForeground could not be found.
        service.setForeground(true);
      }
      // Set even if the reflective call failed, so it is not retried until stopped.
      foreground = true;
    }
  }

  /**
   * Instructs the OS that this {@link Service} need not be moved
   * into the foreground.
   */
  private void stopForegroundCompat() {
    if (foreground) {
      if (stopForegroundMethod != null) {
        try {
          // FALSE keeps the notification shown; only cancel() removes it.
          stopForegroundMethod.invoke(service, Boolean.FALSE);
        } catch (IllegalArgumentException ex) {
          MapsLog.logException("Could not invoke stopForeground", ex);
        } catch (IllegalAccessException ex) {
          MapsLog.logException("Could not invoke stopForeground", ex);
        } catch (InvocationTargetException ex) {
          MapsLog.logException("Could not invoke stopForeground", ex);
        }
      } else {
        service.setForeground(false);
      }
      foreground = false;
    }
  }

  /**
   * Attempts to get the methods {@link Service#startForeground(int, Notification)}
   * and {@link Service#stopForeground(boolean)}.
   */
  private void findForegroundMethods() {
    // If either lookup fails, both stay null, and setForeground is used for both start and stop.
    try {
      startForegroundMethod = Service.class.getMethod(
          "startForeground", Integer.TYPE, Notification.class);
      stopForegroundMethod = Service.class.getMethod(
          "stopForeground", Boolean.TYPE);
    } catch (SecurityException ex) {
      MapsLog.logException("SecurityException in NotificationHelper", ex);
      startForegroundMethod = null;
      stopForegroundMethod = null;
    } catch (NoSuchMethodException ex) {
      MapsLog.logVerbose("NotificationHelper", "Could not find startForeground or stopForeground method");
      startForegroundMethod = null;
      stopForegroundMethod = null;
    }
  }

  /**
   * Removes the notification.
   */
  public void cancel() {
    // Leaves the foreground state unchanged; only the notification is removed.
    notificationManager.cancel(NOTIFICATION_CODE);
  }

  /**
   * Updates the icon, text and intent when they changed, and moves the
   * service into or out of the foreground depending on {@code inForeground}.
   */
  public void update(Waypoint[] route, int routeIndex, CharSequence text,
      boolean demoMode, boolean inForeground) {
    int icon = iconFor(demoMode);
    // updateRoute runs first and is never skipped by short-circuiting, so the route is always
    // recorded.
    boolean needToUpdate = updateRoute(route, routeIndex)
        || icon != notification.icon
        || !ViewUtils.textEquals(text, contentText);

    if (needToUpdate) {
      notification.icon = icon;
      // Title and intent are the ones last built by updateRoute.
      notification.setLatestEventInfo(service, contentTitle, text, contentIntent);
      contentText = text;

      try {
        // Failures are ignored; the text above is still recorded as shown, so the same text will
        // not retry.
        notificationManager.notify(NOTIFICATION_CODE, notification);
      } catch (RuntimeException ex) {
        // Ignored.
      }
    }

    // Runs after notify, so the service goes foreground with the current notification contents.
    if (inForeground) {
      startForegroundCompat();
    } else {
      stopForegroundCompat();
    }
  }

  /**
   * Returns the intent used to open the navigation screen.
   */
  public Intent getIntent() {
    return intent;
  }

  public Intent getCurrentIntent() {
    return intent;
  }
}
