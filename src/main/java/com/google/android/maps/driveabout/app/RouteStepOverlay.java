/*
 * Camera target that moves its view state to each new interpolated center, keeping zoom, tilt and
 * bearing, and taking the driver's current speed on every frame.
 */
package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.ViewTarget;
import com.google.android.maps.driveabout.vector.ViewState;

import geo.LatLng;

class RouteStepOverlay extends FrameTimedState {
    private final DriverState owner;

    public RouteStepOverlay(ViewState mFrame, LocationSmoother mInterpolator, DriverState owner2) {
        super(mFrame, mInterpolator);
        this.owner = owner2;
    }

    @Override
    public ViewTarget advance(Camera camera) {
        LatLng center = nextState();
        // With no new point, the previous center is kept, so only the speed changes.
        if (center == null) {
            center = this.baseState.getCenter();
        }
        this.baseState = new ViewState(center, this.baseState.getZoom(), this.baseState.getTilt(), this.owner.getSpeed(), this.baseState.getBearing());
        return this;
    }

    @Override
    public int getFlags() {
        return 1;
    }
}
