/*
 * Route event listener that answers updates by clicking the view's cancel listener with a null
 * view, and passes waypoint selections to the delegate.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.Waypoint;

class ForwardingListener implements RouteEventListener {
  final NavigationView view;
  final RouteEventListener delegate;
  ForwardingListener(NavigationView view, RouteEventListener delegate) {
    this.view = view;
    this.delegate = delegate;
  }
  public void onUpdate() {
    view.cancelListener.onClick(null);
  }
  public void onItemSelected(Waypoint waypoint) {
    delegate.onItemSelected(waypoint);
  }

}
