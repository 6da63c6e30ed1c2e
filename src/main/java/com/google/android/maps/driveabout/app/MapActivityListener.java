package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.VectorMapGestureListener;
import com.google.android.maps.driveabout.vector.VectorMapView;

import app.event.EventLog;
import app.eventlog.ParamPairEvent;
import geo.LatLng;

class MapActivityListener implements VectorMapGestureListener {
  final MapActivity activity;

  MapActivityListener(MapActivity mapActivity) {
    this.activity = mapActivity;
  }

  @Override
  public void onScroll(VectorMapView view, float dx, float dy) {
    EventLog.log(new ParamPairEvent("mapMoved",
        Float.toString(dx), Float.toString(dy)));
  }

  /**
   * The tap action waits 250 ms so that a long press arriving in that window can cancel it.
   */
  @Override
  public void onTap(VectorMapView view, LatLng point) {
    activity.handler.postDelayed(activity.zoomRunnable, 250L);
  }

  @Override
  public void onLongPress(VectorMapView view, LatLng point) {
    // A long press cancels the pending tap (a zoom out by one) and zooms in by one over 250 ms.
    activity.handler.removeCallbacks(activity.zoomRunnable);
    activity.mapController.zoomBy(1.0F, 250);
  }
}
