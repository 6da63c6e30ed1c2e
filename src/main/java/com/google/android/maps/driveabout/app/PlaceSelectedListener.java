/*
 * Forwards each route update as a trip change to whichever state is current at the moment of the
 * call.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.Trip;

class PlaceSelectedListener implements RouteListener2 {
  final UIEventHandler owner;
  
  PlaceSelectedListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onRouteUpdate(Trip route) {
    owner.stateMachine.getCurrentState().onTripChanged(route);
  }
}
