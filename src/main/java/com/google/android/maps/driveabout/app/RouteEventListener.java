/*
 * Callbacks for a selected waypoint and for general updates.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.Waypoint;

public interface RouteEventListener {

  void onItemSelected(Waypoint waypoint);

  void onUpdate();
}
