/*
 * Turns touch gestures into map actions: taps, double taps and presses go to the view as rounded
 * pixel coordinates, while scrolls and flings move the map through its controller and clear the
 * selection. setScrollEnabled turns off only scroll and fling handling, so taps still work, and
 * every handler reports the gesture as consumed.
 */
package com.google.android.maps.driveabout.vector;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
  private final VectorMapView mapView;
  private boolean scrollEnabled;
  
  public MapGestureListener(VectorMapView mapView) {
    this.mapView = mapView;
    this.scrollEnabled = true;
  }
  
  public void setScrollEnabled(boolean enabled) {
    this.scrollEnabled = enabled;
  }
  
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    mapView.handleDoubleTap(Math.round(e.getX()), Math.round(e.getY()));
    return true;
  }
  
  @Override
  public boolean onDown(MotionEvent e) {
    mapView.findOverlayAt(Math.round(e.getX()), Math.round(e.getY()));
    return true;
  }
 
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if (scrollEnabled) {
      mapView.getController().fling(velocityX, velocityY);
      mapView.clearSelection();
     
      // After starting the fling, listeners are told of a scroll with zero distance.
      mapView.dispatchScroll(0.0f, 0.0f);
    }
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (scrollEnabled) {
      mapView.getController().scrollBy(distanceX, distanceY);
      mapView.clearSelection();
      
      mapView.dispatchScroll(distanceX, distanceY);
    }
    return true;
  }
  
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // Selection is cleared before the tap is handled, on every single tap.
    mapView.clearSelection();
    mapView.handleTap(Math.round(e.getX()), Math.round(e.getY()));
    return true;
  }
}
