/*
 * Response listener holding a view and a location; each response posts a DelayedRefreshTask built
 * from this callback onto the view's message queue.
 */
package com.google.android.maps.driveabout.app;

import android.location.Location;

import protocol.Response;
import protocol.ResponseListener;

class LocationCallback implements ResponseListener {
  final Location location;
  final NavigationView view;
  LocationCallback(NavigationView view, Location location) {
    this.view = view;
    this.location = location;
  }
  public void onResponse(Response response) {
    view.post(new DelayedRefreshTask(this));
  }
}
