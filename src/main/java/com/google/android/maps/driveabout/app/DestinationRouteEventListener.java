/*
 * Route event listener that starts navigation to whichever waypoint is selected, passing 4 as the
 * second argument.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.Waypoint;

/**
 * Navigates to the selected waypoint.
 */
class DestinationRouteEventListener implements RouteEventListener {

  final DestinationActivity activity;

  DestinationRouteEventListener(DestinationActivity activity) {
    this.activity = activity;
  }

  /**
   * Left empty, so only selections have an effect.
   */
  public void onUpdate() {
  }

  public void onItemSelected(Waypoint item) {
    activity.navigateTo(item, 4);
  }
}
