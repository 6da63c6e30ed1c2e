package com.google.android.maps.driveabout.app;

import android.content.Intent;

import app.navigation.Waypoint;

/**
 * Knows the intent of the route being navigated, so a new request for the same route can be told
 * apart from a new one.
 */
public interface NavListeners {
  /**
   * The intent that opens the current route; never null, though its data is null before the
   * first route.
   */
  Intent getCurrentIntent();

  /**
   * Shows the route's waypoints, the current index and the status text in the notification.
   */
  void update(Waypoint[] route, int routeIndex, CharSequence text,
      boolean demoMode, boolean inForeground);
}
