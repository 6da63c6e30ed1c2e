/*
 * Base for filters that adjust a map ViewState for zoom, location, fix and route changes, with the
 * adjustments themselves left to subclasses. It keeps a margin, an offset height and a Camera
 * created on first use. clampToScale uses that camera to cap the zoom level. ensureProjector must
 * run before the camera is read, because it builds or refreshes the camera for the current size,
 * density and state.
 */
package com.google.android.maps.driveabout.app;

import android.location.Location;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.ViewState;
import geo.PolylineRun;
import app.navigation.RouteStep;

public abstract class ViewportFilter
{
  protected int margin;
  protected int offsetHeight;
  protected Camera projector;
  
  public abstract ViewState applyZoomFilter(ViewState paramViewport, int paramInt, float paramFloat);
  
  public abstract ViewState applyLocationFilter(ViewState paramViewport, int paramInt1, Location paramLocation, CameraState paramCameraState, RouteStep paramRouteStep, float paramFloat1, int paramInt2, int paramInt3, float paramFloat2);
  
  public abstract ViewState applyFixFilter(ViewState paramViewport, int paramInt1, Location paramLocation, PolylineRun paramGeoExtent, int paramInt2, int paramInt3, float paramFloat);
  
  public abstract ViewState applyRouteFilter(ViewState paramViewport, int paramInt, RouteStep paramRouteStep, boolean paramBoolean);
  
  public ViewState clampToScale(ViewState paramViewport, float paramFloat1, int paramInt1, int paramInt2, float paramFloat2)
  {
    // A non-positive value means no limit, so the input is returned unchanged and the camera is
    // not set up.
    if (paramFloat1 <= 0.0D) {
      return paramViewport;
    }
    ensureProjector(paramViewport, paramInt1, paramInt2, paramFloat2);
    // The camera is set up with the full width and height, but the zoom level is computed against
    // the shorter side.
    paramInt1 = Math.min(paramInt1, paramInt2);
    // The value is doubled before the camera turns it into a zoom level for that side.
    paramFloat1 = this.projector.zoomLevel(2.0F * paramFloat1, paramInt1);
    // The zoom only ever moves out. A zoom above the computed level is replaced by a new ViewState
    // that keeps the centre, tilt, heading and bearing, while a lower zoom returns the same
    // object.
    if (paramViewport.getZoom() > paramFloat1) {
      return new ViewState(paramViewport.getCenter(), paramFloat1, paramViewport.getTilt(), paramViewport.getHeading(), paramViewport.getBearing());
    }
    return paramViewport;
  }
  
  public void setMargin(int paramInt)
  {
    this.margin = paramInt;
  }
  
  public void setOffsetHeight(int paramInt)
  {
    this.offsetHeight = paramInt;
  }
  
  protected void ensureProjector(ViewState paramViewport, int paramInt1, int paramInt2, float paramFloat)
  {
    if (this.projector == null)
    {
      this.projector = new Camera(paramViewport, paramInt1, paramInt2, paramFloat);
    }
    else
    {
      if ((paramInt1 != this.projector.getWidth()) || (paramInt2 != this.projector.getHeight()) || (paramFloat != this.projector.getDensity())) {
        // A Camera's size is fixed, so a new size takes a new one.
        this.projector = new Camera(paramViewport, paramInt1, paramInt2, paramFloat);
      }
      // Runs after a replacement too, so an existing or replaced camera always holds the latest
      // state. A camera created in the first branch gets its state from the constructor instead.
      this.projector.setState(paramViewport);
    }
  }
}
