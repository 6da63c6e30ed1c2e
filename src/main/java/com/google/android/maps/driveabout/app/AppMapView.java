package com.google.android.maps.driveabout.app;

import android.content.Context;

import com.google.android.maps.driveabout.vector.VectorMapView;

/**
 * The vector map of the map test screen ({@link MapActivity}); the screen sets its camera and
 * listeners.
 */
class AppMapView extends VectorMapView {
  AppMapView(Context context) {
    super(context);
  }
}
