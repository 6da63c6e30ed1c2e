/*
 * Handles a click on a route row by handing that row's route to the selection listener of the
 * row's selector view.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class RouteSelectClickListener implements View.OnClickListener {
  final RouteSelectorRow routeHolder;
  final RouteSelectorView selectorView;

  RouteSelectClickListener(RouteSelectorRow routeHolder,
      RouteSelectorView selectorView) {
    this.routeHolder = routeHolder;
    this.selectorView = selectorView;
  }

  @Override
  public void onClick(View v) {
    routeHolder.selectorView.selectionListener.onRouteUpdate(routeHolder.route);
  }
}
