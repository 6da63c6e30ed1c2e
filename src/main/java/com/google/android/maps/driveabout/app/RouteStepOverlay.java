package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.Frame;
import com.google.android.maps.driveabout.vector.TileSource;

import geo.LatLng;

/**
 * A frame state that follows smoothed positions and rebuilds its frame on every tile-source
 * request.
 */
class RouteStepOverlay extends FrameTimedState {
    private final DriverState owner;

    public RouteStepOverlay(Frame mFrame, LocationSmoother mInterpolator, DriverState owner2) {
        super(mFrame, mInterpolator);
        this.owner = owner2;
    }

    @Override
    public TileSource getTileSource(Camera camera) {
        LatLng center = nextState();
        // When no next position is available, the frame keeps its current center.
        if (center == null) {
            center = this.frame.getCenter();
        }
        // The zoom, rotation and alpha are kept, and only the center and the owner's current speed
        // are refreshed.
        this.frame = new Frame(center, this.frame.getZoom(), this.frame.getRotation(), this.owner.getSpeed(), this.frame.getAlpha());
        return this;
    }

    @Override
    public int getStatus() {
        // Always reports status 1.
        return 1;
    }
}
