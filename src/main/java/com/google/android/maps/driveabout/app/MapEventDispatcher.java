package com.google.android.maps.driveabout.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.driveabout.vector.MapEvent;

/**
 * Watches the map's touches for the double tap that zooms the map in, and tells the map view's
 * listener of it.
 */
class MapEventDispatcher extends GestureDetector.SimpleOnGestureListener {
  final NavigationMapView mapView;

  MapEventDispatcher(NavigationMapView mapView) {
    this.mapView = mapView;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    mapView.dispatchMapEvent(MapEvent.TYPE_ZOOM_IN);
    return true;
  }
}
