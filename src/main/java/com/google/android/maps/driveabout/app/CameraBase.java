/*
 * Picks the navigation camera's view. Fixed zoom and tilt presets, chosen per road class, become
 * ViewState objects through createFromSpec. applyLocationFilter either builds the view from a
 * speed argument or runs chooseMode. chooseMode projects the next route point through the
 * projector that ensureProjector prepares, under trial presets, and picks a mode. The chosen mode
 * is kept in the mode field, and isNearRange and isFarRange read it to loosen or tighten their
 * screen tests, so the camera does not flip between modes. applyFixFilter instead lowers zoom
 * until a sampled polyline fits on screen, and applyRouteFilter frames a single route step.
 */
package com.google.android.maps.driveabout.app;

import android.location.Location;

import com.google.android.maps.driveabout.vector.ViewState;

import geometry.Frustum;
import geo.PolylineRun;
import geo.Geometry;
import geo.LatLng;
import app.navigation.RouteStep;

public class CameraBase extends ViewportFilter {
  /**
   * Distance thresholds are kept in LatLng units: 1000 and 3000 meters scaled by
   * LatLng.unitsPerMeter(0.0). Callers compare them squared against squaredDistanceTo, which
   * avoids a square root.
   */
  private static final double closeDistance = 1000.0D * LatLng.unitsPerMeter(0.0D);
  private static final double farDistance = 3000.0D * LatLng.unitsPerMeter(0.0D);
  /**
   * Each preset pairs a zoom with a tilt. specForMode maps modes 1 to 4 onto the Close, Near, Mid
   * and Far fields and sends any other mode to zoomSpecDefault.
   */
  static final ZoomTilt zoomNearDefault = new ZoomTilt(16.75F, 65.0F);
  static final ZoomTilt zoomNearHighway = new ZoomTilt(17.0F, 65.0F);
  static final ZoomTilt zoomMidRoute = new ZoomTilt(17.75F, 55.0F);
  static final ZoomTilt zoomMidHighway = new ZoomTilt(18.25F, 55.0F);
  static final ZoomTilt zoomFarSpec = new ZoomTilt(19.0F, 75.0F);
  static final ZoomTilt zoomCloseRoad = new ZoomTilt(15.5F, 65.0F);
  static final ZoomTilt zoomOverview = new ZoomTilt(17.75F, 40.0F);
  /**
   * Multiplying a natural log by this gives a base-2 log, which applyFixFilter uses to turn a
   * scale factor into zoom levels.
   */
  private static final float inverseLogOfTwo = (float) (1.0D / Math.log(2.0D));
  /**
   * Last mode stored by applyLocationFilter. It starts at 2, and chooseMode, isNearRange and
   * isFarRange read it for hysteresis.
   */
  protected int mode = 2;
  /**
   * These are the active presets, and the Alt variants apply when roadClassification is 2. Far and
   * FarAlt share one instance, as do Close and CloseAlt.
   */
  protected ZoomTilt zoomSpecNear = zoomNearDefault;
  protected ZoomTilt zoomSpecNearAlt = zoomNearHighway;
  protected ZoomTilt zoomSpecMid = zoomMidRoute;
  protected ZoomTilt zoomSpecMidAlt = zoomMidHighway;
  protected ZoomTilt zoomSpecFar = zoomFarSpec;
  protected ZoomTilt zoomSpecFarAlt = zoomFarSpec;
  protected ZoomTilt zoomSpecClose = zoomCloseRoad;
  protected ZoomTilt zoomSpecCloseAlt = zoomCloseRoad;
  protected ZoomTilt zoomSpecDefault = zoomOverview;

  /**
   * The thresholds are tested from the highest down, so the first match wins. A speed below both
   * thresholds falls through to the Close preset of the chosen set.
   */
  private float zoomForSpeed(float speed, int roadClassification) {
    float zoom;
    if (roadClassification == 2) {
      if (speed >= zoomSpecMidAlt.zoom) {
        zoom = zoomSpecMidAlt.tilt;
      } else if (speed >= zoomSpecNearAlt.zoom) {
        zoom = zoomSpecNearAlt.tilt;
      } else {
        zoom = zoomSpecCloseAlt.tilt;
      }
    } else if (speed >= zoomSpecMid.zoom) {
      zoom = zoomSpecMid.tilt;
    } else if (speed >= zoomSpecNear.zoom) {
      zoom = zoomSpecNear.tilt;
    } else {
      zoom = zoomSpecClose.tilt;
    }
    return zoom;
  }

  /**
   * Returns how much the view must widen for latLng to fit. The result is 1 when its projected
   * point is on screen; otherwise it is 1 divided by the Geometry.edgeRatio result for the crossed
   * frustum edge and the center-to-point line. Horizontal and vertical overshoots are checked
   * separately and the larger factor is kept, so ratios of 0.5 and 0.25 give 4.
   */
  private float requiredZoomOutFactor(LatLng latLng, Frustum bounds,
                                      int width, int height, LatLng center) {
    // The projector must already be set up for the view whose frustum is passed in, as
    // applyFixFilter does before calling.
    int[] coords = projector.toScreen(latLng);
    float result = 1.0F;
    if (coords[0] < 0) {
      double ratio1 = Geometry.edgeRatio(bounds.getBottomLeft(), bounds.getTopLeft(), center, latLng);
      result = 1.0F / (float) ratio1;
    } else if (coords[0] > width) {
      double ratio2 = Geometry.edgeRatio(bounds.getBottomRight(), bounds.getTopRight(), center, latLng);
      result = 1.0F / (float) ratio2;
    }
    // Screen y below zero is matched with the frustum's top edge, and y past height with the
    // bottom edge.
    if (coords[1] < 0) {
      double ratio3 = Geometry.edgeRatio(bounds.getTopRight(), bounds.getTopLeft(), center, latLng);
      result = Math.max(result, 1.0F / (float)ratio3);
    } else if (coords[1] > height) {
      double ratio4 = Geometry.edgeRatio(bounds.getBottomRight(), bounds.getBottomLeft(), center, latLng);
      result = Math.max(result, 1.0F / (float)ratio4);
    }
    return result;
  }

  private ZoomTilt specForMode(int modeIndex, boolean isHighway) {
    ZoomTilt zt;
    switch (modeIndex) {
    case 1:
      zt = isHighway ? zoomSpecCloseAlt : zoomSpecClose;
      break;
    case 2:
      zt = isHighway ? zoomSpecNearAlt : zoomSpecNear;
      break;
    case 3:
      zt = isHighway ? zoomSpecMidAlt : zoomSpecMid;
      break;
    case 4:
      zt = isHighway ? zoomSpecFarAlt : zoomSpecFar;
      break;
    // Mode 5 from applyRouteFilter, and any other value, lands here.
    default:
      zt = zoomSpecDefault;
      break;
    }
    return zt;
  }

  private ViewState createFromSpec(
      int modeIndex, int roadClassification, LatLng center, float bearing, float offset) {
    ZoomTilt spec = specForMode(modeIndex, roadClassification == 2);
    return new ViewState(center, spec.zoom, spec.tilt, bearing, offset);
  }

  /**
   * Returns true when north calls for mode 1. That is the case when it lies farther than
   * farDistance from the route center, or when it falls outside the screen of a trial view built
   * with the mode-2 preset. Speeds under the margin return false before any projection.
   */
  private boolean isNearRange(ViewState route, int roadClassification,
      float speed, LatLng north, int i, int j, float offset) {
    // This adds hysteresis on speed. Once in mode 1, the speed may drop to 15 before the camera
    // leaves it, but entering from another mode needs 20.
    float margin = mode == 1 ? 15.0F : 20.0F;
    if (speed < margin) {
      return false;
    }
    if (north.squaredDistanceTo(route.getCenter()) > farDistance * farDistance) {
      return true;
    }
    ViewState routeModified = createFromSpec(2, roadClassification, route.getCenter(),
        route.getHeading(), route.getBearing());
    // This rebuilds the shared projector for the trial view, so any projection after this call
    // uses the mode-2 preset rather than the caller's view.
    ensureProjector(routeModified, i, j, offset);
    // Staying in mode 2 only needs the point somewhere on screen (f = 0). From any other mode, the
    // point must sit inside the band that trims 20% from the left, right and top; on a 480-pixel
    // width, that means x between 96 and 384.
    float f = mode == 2 ? 0.0F : 0.19999999F;
    int[] coords = projector.toScreen(north);
    if (coords[0] > projector.getWidth() * f &&
        coords[0] < projector.getWidth() * (1.0F - f) &&
        coords[1] < projector.getHeight() &&
        coords[1] > projector.getHeight() * f) {
      return false;
    } else {
      return true;
    }
  }

  private boolean isFarRange(ViewState route,
      int roadClassification, LatLng north, int i, int j, float offset) {
    // Beyond closeDistance the point can never bring mode 3, wherever it projects.
    if (north.squaredDistanceTo(route.getCenter()) > closeDistance * closeDistance) {
      return false;
    }
    ViewState routeModified = createFromSpec(3, roadClassification, route.getCenter(),
        route.getHeading(), route.getBearing());
    ensureProjector(routeModified, i, j, offset);
    // This uses the same hysteresis as isNearRange. While already in mode 3, any on-screen point
    // keeps that mode; otherwise the point must be inside the 20% inner band of the mode-3 trial
    // view to enter it.
    float f = mode == 3 ? 0.0F : 0.19999999F;
    int[] coords = projector.toScreen(north);
    if (coords[0] > projector.getWidth() * f &&
        coords[0] < projector.getWidth() * (1.0F - f) &&
        coords[1] < projector.getHeight() &&
        coords[1] > projector.getHeight() * f) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Mode 3 wins whenever isFarRange holds. Otherwise, a speed outside 0 to 100 keeps the current
   * mode but demotes 3 to 2; this includes the -1 passed when the fix has no speed. A valid speed
   * picks 1 or 2 from isNearRange.
   */
  int chooseMode(ViewState route,
      int roadClassification, LatLng cameraCenter, float speed, LatLng north, int i, int j, float offset) {
    if (isFarRange(route, roadClassification, north, i, j, offset)) {
      return 3;
    }
    if (speed < 0.0F || speed > 100.0F) {
      return mode == 3 ? 2 : mode;
    } else if (isNearRange(route, roadClassification, speed, north, i, j, offset)) {
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public ViewState applyZoomFilter(ViewState route, int roadClassification, float bearing) {
    // Returns the same object when heading and tilt already match, so no new ViewState is
    // allocated. Otherwise it copies center and zoom and forces the Near tilt.
    if (route.getHeading() == bearing && route.getTilt() == zoomSpecNear.tilt) {
      return route;
    } else {
      return new ViewState(route.getCenter(), route.getZoom(), zoomSpecNear.tilt, bearing,
          route.getBearing());
    }
  }

  @Override
  public ViewState applyLocationFilter(ViewState route, int roadClassification,
      Location location, CameraState cameraState,
      RouteStep step, float speed, int width, int height, float offset) {
    // This is the vertical offset fraction, using margin and offsetHeight inherited from the
    // superclass. With height 800 and margin plus offsetHeight of 100, it gives 1 - 200/800 =
    // 0.75.
    float length = 2.0F * (this.margin + this.offsetHeight) / (float) height;
    length = 1.0F - length;
    RouteStep routeStep = step;
    // A step of type 1 is replaced by its previous step, whose location then drives mode
    // selection.
    if (step != null &&
        step.getType() == 1) {
      routeStep = step.getPreviousStep();
    }
    ViewState result;
    // A non-negative speed argument bypasses mode selection and leaves the mode field unchanged.
    if (speed >= 0.0F) {
      float zoom = zoomForSpeed(speed, roadClassification);
      result = new ViewState(cameraState.center, speed, zoom, cameraState.zoom, length);
    } else {
      int newMode = 2;
      if (routeStep != null) {
        LatLng waypoint = routeStep.getLocation();
        // Mode selection uses the fix's own speed, not the speed argument, and -1 when the fix has
        // none.
        float f2 = location.hasSpeed() ? location.getSpeed() : -1.0F;
        newMode = chooseMode(route, roadClassification, cameraState.center, f2, waypoint, width, height, offset);
      }
      // The stored result becomes the starting point for hysteresis on the next call. With no
      // step, mode resets to 2.
      mode = newMode;
      result = createFromSpec(mode, roadClassification, cameraState.center, cameraState.zoom, length);
    }
    return result;
  }

  @Override
  public ViewState applyFixFilter(ViewState route, int roadClassification,
      Location location, PolylineRun geoExtent, int width, int height, float offset) {
    // Without a polyline the incoming view is returned untouched.
    if (geoExtent == null) {
      return route;
    } else {
      LatLng here = LatLng.fromDegrees(location.getLatitude(), location.getLongitude());
      // The polyline must hold at least one point, since the last index is size() - 1. The camera
      // faces that last point from the current fix.
      LatLng destination = geoExtent.getPoint(geoExtent.size() - 1);
      float bearing = LatLng.bearing(here, destination);
      float zoom = 15.0F;
      float tilt = 40.0F;
      float fix = 1.0F - 2.0F * (this.margin + this.offsetHeight) / (float) height;
      ViewState zoomedOut = new ViewState(here, zoom, tilt, bearing, fix);
      // The projector must match this trial view at zoom 15 before its frustum is read and points
      // are projected.
      ensureProjector(zoomedOut, width, height, offset);
      Frustum bounds = projector.getFrustum();
      float requiredZoomOut = requiredZoomOutFactor(destination,
          bounds, width, height, here);
      LatLng point = new LatLng();
      // This samples about ten points. 25 points give stride 2 and indices 0 to 24, while 35
      // points give stride 3 and stop at 33, which is why the last point is measured separately
      // above. With fewer than 10 points, stride becomes 1 so every point is checked.
      int stride = geoExtent.size() / 10;
      if (stride == 0) {
        stride = 1;
      }
      for (int i = 0; i < geoExtent.size(); i += stride) {
        geoExtent.copyPoint(i, point);
        float factor = requiredZoomOutFactor(point, bounds, width, height, here);
        requiredZoomOut = java.lang.Math.max(requiredZoomOut, factor);
      }
      float zoomOffset = 0.4F;
      // Each zoom level doubles the scale, so a factor of 4 removes log2(4) = 2 levels. With the
      // extra 0.4 that gives 15 - 2 - 0.4 = 12.6, and the result is never allowed below 8.
      zoom -= (float) java.lang.Math.log(requiredZoomOut) * inverseLogOfTwo;
      zoom -= zoomOffset;
      return new ViewState(zoomedOut.getCenter(), java.lang.Math.max(8.0F, zoom),
          zoomedOut.getTilt(), zoomedOut.getHeading(), zoomedOut.getBearing());
    }
  }

  @Override
  public ViewState applyRouteFilter(ViewState route, int roadClassification,
      RouteStep step, boolean startMode) {
    LatLng location = step.getLocation();
    // Start mode uses the mode-4 presets; otherwise mode 5 falls to zoomSpecDefault in
    // specForMode.
    if (startMode) {
      return createFromSpec(4, roadClassification, location, step.getDistanceMeters(), 0.0F);
    } else {
      return createFromSpec(5, roadClassification, location, step.getDistanceMeters(), 0.0F);
    }
  }
}
