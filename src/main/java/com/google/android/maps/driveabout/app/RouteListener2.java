package com.google.android.maps.driveabout.app;

import app.navigation.Trip;

/**
 * Listens for changes to the route.
 */
public interface RouteListener2 {
  /**
   * Updates the route.
   * 
   * @param route route
   */
  public void onRouteUpdate(Trip route);
}
