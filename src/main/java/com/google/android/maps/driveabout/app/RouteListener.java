/*
 * Callback that receives an array of route options.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.RouteOption;

public interface RouteListener {

  void onRoutesUpdated(RouteOption[] options);

}
