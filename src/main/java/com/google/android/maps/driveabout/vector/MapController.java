/*
 * Holds the map camera's target view and the animation moving toward it. zoom, pan, tilt, bearing
 * and fit requests build a ViewState and hand it to animateTo. animateTo sets that state directly
 * or wraps it in a FadeAnimation, while scrollBy and fling feed or install pan and fling
 * animations. Each frame, update advances a CameraAnimation, clamps the tilt, applies the state to
 * the Camera and reports the focus and bearing to the change listener. animation is swapped under
 * this object's lock, and state and animation are volatile so other threads see the latest values.
 */
package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import app.core.RouteSettings;
import app.core.Settings2;
import geo.BoundingBox;
import geo.GeoPoint;
import geo.LatLng;

public class MapController implements CameraUpdater {
    /**
     * Multiplying a natural log by this constant gives a base-2 log.
     */
    private static final float INV_LOG2;
    private LayerListener listener;
    private ViewPointSender changeListener;
    private LatLng center;
    private float heading;
    /**
     * The last clamped state applied to the camera, which setZoom, zoomBy, tiltBy and the other
     * requests build on.
     */
    private volatile ViewState state;
    private volatile ViewTarget animation;
    /**
     * Set by setListener, so the next animateTo runs even if its target equals the current
     * animation.
     */
    private boolean forceSnap;

    static {
        INV_LOG2 = (float) (1.0 / Math.log(2.0));
    }

    public MapController() {
        this.center = new LatLng(0, 0);
        this.heading = 0.0f;
        this.state = Camera.NONE;
        this.animation = Camera.NONE;
    }

    /**
     * Piecewise tilt cap: 30 up to zoom 10, rising to 45 at 14, rising to 75 at 16, and flat above
     * that. At zoom 12 it is 30 + 15*2/4 = 37.5, and at zoom 15 it is 30*1/2 + 45 = 60.
     */
    public static float getTiltForZoom(final float zoom) {
        return (zoom >= 16.0f) ? 75.0f : ((zoom > 14.0f) ? ((75.0f - 45.0f) * (zoom - 14.0f) / 2.0f + 45.0f) : ((zoom > 10.0f) ? (30.0f + 15.0f * (zoom - 10.0f) / 4.0f) : 30.0f));
    }

    /**
     * Clamps tilt, not zoom, to the range 0 to the cap for the zoom, and returns the same instance
     * when the tilt is already in range. At zoom 12 a tilt of 50 becomes 37.5.
     */
    static ViewState clampZoom(final ViewState state) {
        final float tilt = state.getTilt();
        final float maxTilt = getTiltForZoom(state.getZoom());
        if (tilt > maxTilt) {
            return new ViewState(state.getCenter(), state.getZoom(), maxTilt, state.getHeading(), state.getBearing());
        }
        if (tilt < 0.0f) {
            return new ViewState(state.getCenter(), state.getZoom(), 0.0f, state.getHeading(), state.getBearing());
        }
        return state;
    }

    /**
     * Turns pixel deltas into world offsets. The vertical delta is divided by the cosine of the
     * tilt, converted from degrees to radians, so dragging on a tilted view covers more ground.
     * The scaled right vector is subtracted from the focus and the up vector is added. The focus
     * precision is kept, and the bearing is reset to 0.
     */
    public static ViewState pan(final ViewState startState, final Camera camera, final float dx, final float dy) {
        final float sx = dx * camera.getScale();
        final float sy = -dy * camera.getScale() / FloatMath.cos(0.017453292f * camera.getTilt());
        final LatLng x = camera.getRight();
        final LatLng y = camera.getUp();
        final LatLng newX = new LatLng(x.getX(), x.getY());
        final LatLng newY = new LatLng(y.getX(), y.getY());
        LatLng.addScaled(newX, sx, newX);
        LatLng.addScaled(newY, sy, newY);
        final LatLng newZ = camera.getFocus();
        final float zoom = startState.getZoom();
        final int precision = newZ.getPrecision();
        final LatLng newPoint = newZ.minus(newX);
        LatLng.add(newPoint, newY, newPoint);
        newPoint.setPrecision(precision);
        return new ViewState(newPoint, zoom, startState.getTilt(), startState.getHeading(), 0.0f);
    }

    /**
     * Notifies the listener outside the synchronized block, except when the caller already holds
     * the lock, as scrollBy and fling do.
     */
    private void setAnimation(final ViewTarget animation) {
        synchronized (this) {
            this.animation = animation;
        }
        if (this.listener != null) {
            this.listener.onLayerChanged(false);
        }
    }

    /**
     * Sends only when a listener is set and the heading or center differs from the last values
     * sent, so frames with an unchanged view produce no call.
     */
    private void dispatchView(final LatLng center, final float heading) {
        if (this.changeListener != null && (this.heading != heading || !this.center.equals(center))) {
            this.center = center;
            this.heading = heading;
            this.changeListener.updateViewPoint(center, heading);
        }
    }

    /**
     * Jumps instead of animating when animation is disabled or the zoom change exceeds the
     * settings limit.
     */
    private static boolean canAnimate(final ViewState state0, final ViewState state1) {
        final RouteSettings settings = Settings2.getInstance();
        if (!settings.isAnimationEnabled()) {
            return false;
        }
        if (Math.abs(state1.getZoom() - state0.getZoom()) > settings.getMaxAnimatedZoomChange()) {
            return false;
        }
        // Animate only when the centers are at most 16 tiles apart at the average zoom
        int avgZoom = Math.round((state1.getZoom() + state0.getZoom()) * 0.5f);
        if (avgZoom > 30) {
            avgZoom = 30;
        }
        // 1073741824 is 2^30, so the width is 2^(30 - avgZoom). Zooms 10 and 12 average 11, giving
        // 524288, and the centers may then be up to 16 * 524288 = 8388608 apart. The cap at 30
        // keeps the shift from going past 30.
        final int tileWidth = 1073741824 >> avgZoom;
        final LatLng pixelCenter0 = state0.getCenter();
        final LatLng pixelCenter2 = state1.getCenter();
        return !(pixelCenter2.distanceTo(pixelCenter0) > tileWidth * 16L);
    }

    public float setZoom(final float zoom, final int durationMs) {
        final ViewState currentState = this.state;
        final ViewState newState = new ViewState(currentState.getCenter(), zoom, currentState.getTilt(), currentState.getHeading(), currentState.getBearing());
        this.animateTo(newState, durationMs);
        // Returns the requested zoom; update clamps only the tilt.
        return newState.getZoom();
    }

    /**
     * A CameraAnimation is advanced for this camera and replaced by what it hands back, and its
     * flags are returned. Bit 0x2 of the flags suppresses the view dispatch.
     */
    @Override
    public int update(final Camera camera) {
        int result = 0;
        synchronized (this) {
            // Only CameraAnimation targets move between frames. Any other ViewTarget is applied as
            // it stands each frame.
            if (this.animation instanceof CameraAnimation) {
                final CameraAnimation factory = (CameraAnimation) this.animation;
                this.animation = factory.advance(camera);
                result = factory.getFlags();
            }
        }
        this.state = clampZoom(this.animation.getTarget());
        camera.setState(this.state);
        if ((result & 0x2) == 0x0) {
            this.dispatchView(camera.getFocus(), camera.getBearing());
        }
        return result;
    }

    public ViewState getState() {
        return this.state;
    }

    /**
     * Adds to a running pan's velocity. Otherwise it starts a pan from the current animation's
     * target, so an in-progress move is continued from where it aims.
     */
    public synchronized void scrollBy(final float dx, final float dy) {
        if (this.animation instanceof PanAnimation) {
            final PanAnimation animation = (PanAnimation) this.animation;
            animation.addVelocity(dx, dy);
        }
        else {
            final PanAnimation pan = new PanAnimation(this.animation.getTarget());
            pan.addVelocity(dx, dy);
            this.setAnimation(pan);
        }
    }

    public void animateTo(final ViewTarget target, final int durationMs) {
        // Skips a target equal to the current animation unless a listener was just set.
        if (!this.forceSnap && this.animation.equals(target)) {
            return;
        }
        this.forceSnap = false;
        final ViewState currentState = this.state;
        // A duration of 0 or a jump that is too large sets the target at once.
        if (durationMs == 0 || !canAnimate(currentState, target.getTarget())) {
            this.setAnimation(target);
            return;
        }
        this.setAnimation(new FadeAnimation(this, currentState, target, durationMs));
    }

    public void setChangeListener(final ViewPointSender viewPointSender) {
        this.changeListener = viewPointSender;
    }

    public void setListener(final LayerListener listener) {
        this.listener = listener;
        this.forceSnap = true;
    }

    /**
     * Always jumps, because the duration is 0. The point is given in E6 units, and the bearing is
     * reset to 0.
     */
    public void animateToLatLng(final GeoPoint latLng, final float zoom, final float heading, final float tilt) {
        this.animateTo(new ViewState(LatLng.fromE6(latLng.getLatitudeE6(), latLng.getLongitudeE6()), zoom, tilt, heading, 0.0f), 0);
    }

    public void animateToPoint(final LatLng worldPoint, final int durationMs) {
        final ViewState currentState = this.state;
        final ViewState newState = new ViewState(worldPoint, currentState.getZoom(), currentState.getTilt(), currentState.getHeading(), 0.0f);
        this.animateTo(newState, durationMs);
    }

    public void fitBounds(final BoundingBox bounds, final int pixelWidth, final int pixelHeight, final float paddingFactor, final int durationMs) {
        // Skips a zero-size view, which would otherwise divide by zero.
        if (pixelWidth != 0 && pixelHeight != 0) {
            final LatLng pointCenter = bounds.getCenter();
            final float zoomX = bounds.getWidth() * 256.0f * paddingFactor / pixelWidth;
            final float zoomY = bounds.getHeight() * 256.0f * paddingFactor / pixelHeight;
            // Picks the zoom whose scale fits the wider axis. A box 2^20 wide in a 256-pixel view
            // with padding 1 gives 2^20, log2 of 20, and a zoom of 30 - 20 = 10. Tilt, heading and
            // bearing are reset to 0.
            final float zoom = 30.0f - (float) Math.log(Math.max(zoomX, zoomY)) * MapController.INV_LOG2;
            final ViewState newState = new ViewState(pointCenter, zoom, 0.0f, 0.0f, 0.0f);
            this.animateTo(newState, durationMs);
        }
    }

    /**
     * Returns the unclamped new zoom, for example 15 + 2 = 17.
     */
    public float zoomBy(final float dz, final int durationMs) {
        final ViewState currentState = this.state;
        final ViewState newState = new ViewState(currentState.getCenter(), currentState.getZoom() + dz, currentState.getTilt(), currentState.getHeading(), currentState.getBearing());
        this.animateTo(newState, durationMs);
        return newState.getZoom();
    }

    /**
     * Unlike scrollBy, this replaces the velocity of a running fling instead of adding to it.
     */
    public synchronized void fling(final float dx, final float dy) {
        if (this.animation instanceof FlingAnimation) {
            final FlingAnimation animation = (FlingAnimation) this.animation;
            animation.setVelocity(dx, dy);
        }
        else {
            final FlingAnimation animation = new FlingAnimation(this.animation.getTarget());
            animation.setVelocity(dx, dy);
            this.setAnimation(animation);
        }
    }

    /**
     * Changes the heading, not the bearing, and wraps it into the range 0 to 360. For example, 350
     * + 20 gives 10, and 10 - 40 gives 330. The wrapped value is returned.
     */
    public float bearingBy(float dBearing, final int durationMs) {
        final ViewState currentState = this.state;
        float newBearing = currentState.getHeading() + dBearing;
        while (newBearing >= 360.0) {
            newBearing = (float) (newBearing - 360.0);
        }
        while (newBearing < 0.0) {
            newBearing = (float) (newBearing + 360.0);
        }
        final ViewState newState = new ViewState(currentState.getCenter(), currentState.getZoom(), currentState.getTilt(), newBearing, currentState.getBearing());
        this.animateTo(clampZoom(newState), durationMs);
        return newBearing;
    }

    /**
     * Returns the unclamped tilt while animating to the clamped one. At zoom 12 with a tilt of 30,
     * adding 20 returns 50, but the target tilt is 37.5.
     */
    public float tiltBy(final float dTilt, final int durationMs) {
        final ViewState currentState = this.state;
        final float newTilt = currentState.getTilt() + dTilt;
        final ViewState newState = new ViewState(currentState.getCenter(), currentState.getZoom(), newTilt, currentState.getHeading(), currentState.getBearing());
        this.animateTo(clampZoom(newState), durationMs);
        return newTilt;
    }
}
