/*
 * Routes map gestures to the state machine's current state, so scrolls, taps and long presses are
 * handled by whichever state is active.
 */
package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.VectorMapGestureListener;
import com.google.android.maps.driveabout.vector.VectorMapView;

import geo.LatLng;

class MapTouchListener implements VectorMapGestureListener {
    final UIEventHandler uiHandler;

    MapTouchListener(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onScroll(VectorMapView view, float startX, float startY) {
        // The state is looked up on every event, so a state change applies to the next gesture.
        this.uiHandler.stateMachine.getCurrentState().onDrag(startX, startY);
    }

    @Override
    public void onTap(VectorMapView view, LatLng latLng) {
        this.uiHandler.stateMachine.getCurrentState().onMapClick(latLng);
    }

    @Override
    public void onLongPress(VectorMapView view, LatLng latLng) {
        this.uiHandler.stateMachine.getCurrentState().onMapLongClick(latLng);
    }
}
