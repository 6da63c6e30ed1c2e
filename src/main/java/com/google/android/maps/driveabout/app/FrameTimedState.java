/*
 * Frame layer that passes the elapsed uptime and the current center to a LocationSmoother on every
 * frame. advance calls nextState. When the smoother returns false, advance rebuilds baseState
 * around that center, keeping zoom, tilt, heading and bearing, and returns this layer. When it
 * returns true, advance returns baseState unchanged. getFlags reports 1 while the smoother is
 * active.
 */
package com.google.android.maps.driveabout.app;

import android.os.SystemClock;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.FrameLayer;
import com.google.android.maps.driveabout.vector.ViewTarget;
import com.google.android.maps.driveabout.vector.ViewState;

import geo.LatLng;

/**
 * Frame layer that consults a {@link LocationSmoother} on every frame and
 * keeps the current frame while the smoother says to ignore the update.
 */
class FrameTimedState extends FrameLayer {

  private final LocationSmoother smoother;

  /**
   * Uptime of the previous frame, seeded in the constructor so the first delta counts from
   * construction.
   */
  private long lastFrameTime;
  
  public FrameTimedState(ViewState firstFrame,
      LocationSmoother smoother) {
    super(firstFrame);
    this.smoother = smoother;
    this.lastFrameTime = SystemClock.uptimeMillis();
  }

  @Override
  public ViewTarget advance(Camera screenGeometry) {
    ViewTarget ret;
    LatLng newCenter = nextState();
    if (newCenter != null) {
      baseState = new ViewState(newCenter, baseState.getZoom(), baseState.getTilt(),
          baseState.getHeading(), baseState.getBearing());
      ret = this;
    } else {
      ret = baseState;
    }
    return ret;
  }

  protected LatLng nextState() {
    long currentTime = SystemClock.uptimeMillis();
    // The int cast holds gaps of up to about 24 days. For example, frames at uptime 1000 and 1016
    // give a delta of 16.
    int timeDeltaMsec = (int) (currentTime - lastFrameTime);
    lastFrameTime = currentTime;

    LatLng ret;
    LatLng curCenter = baseState.getCenter();
    if (smoother.predictPosition(timeDeltaMsec, curCenter)) {
      ret = null;
    } else {
      ret = curCenter;
    }
    return ret;
  }
  
  @Override
  public int getFlags() {
    return smoother.isActive() ? 1 : 0;
  }
}
