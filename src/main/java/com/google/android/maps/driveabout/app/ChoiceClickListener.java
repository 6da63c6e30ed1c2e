/*
 * Dialog list listener that passes the tapped entry's waypoint to the route event listener.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import app.navigation.Waypoint;

/* package */ class ChoiceClickListener implements DialogInterface.OnClickListener {
  final RmiController controller;
  final RouteEventListener listener;
  final Waypoint[] items;
  ChoiceClickListener(RmiController controller, RouteEventListener listener, Waypoint[] items) {
    this.controller = controller;
    this.listener = listener;
    this.items = items;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which is used directly as an index, so it must lie within the items array.
    listener.onItemSelected(items[which]);
  }
}
