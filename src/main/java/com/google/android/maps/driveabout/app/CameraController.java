/*
 * Drives the map camera for navigation. It picks one of four view filters by camera type, asks the
 * current filter for a target view state from location, route or zoom inputs, and animates the
 * inherited map controller toward that state. Route overviews take a second path: the union of
 * route bounds is grown so the step point, the location fix with its accuracy and the screen
 * panels stay visible, then handed to the inherited fitBounds. View width, height and density from
 * setViewSize are shared by all methods, and most return early while width or height is still
 * zero.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.driveabout.vector.AnimationSnapshot;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.MapController;
import com.google.android.maps.driveabout.vector.ViewTarget;
import com.google.android.maps.driveabout.vector.ViewState;

import geo.BoundingBox;
import geo.PolylineRun;
import geo.GeoPoint;
import geo.LatLng;
import app.navigation.RoutePoint;
import app.navigation.RouteStep;
import app.navigation.Trip;
import location.DriveAboutLocation;

/**
 * equals compares view size, density, draw mode, camera type and map state through
 * describeDifferences, while hashCode mixes only type, height, width and draw mode, so controllers
 * that are equal always hash alike.
 */
public class CameraController extends MapController {

  private final Context context;

  private final ViewportFilter northUpCamera;

  private final ViewportFilter compassCamera;

  private final ViewportFilter tiltCamera;

  private final ViewportFilter headingCamera;

  /**
   * Starts at 3, which setCameraType maps to northUpCamera, matching the initial currentCamera.
   */
  private int cameraType;

  /**
   * The filter every animate method delegates to; only setCameraType changes it.
   */
  private ViewportFilter currentCamera;

  /**
   * Null until setLocationSmoother; update treats null as no extra step flags, but
   * animateToNavigation calls it directly.
   */
  private LocationSmoother locationSmoother;

  /**
   * Zero until setViewSize; the animate and fit methods skip their work while width or height is
   * zero.
   */
  private int viewWidth;

  private int viewHeight;

  private float screenDensity;

  /**
   * Passed unchanged into every filter call.
   */
  private int drawMode;

  public CameraController(Context context) {
    this.context = context;
    // Compass and north-up use the same policy class and differ only in this flag.
    compassCamera = new CameraPolicy(true);
    northUpCamera = new CameraPolicy(false);
    tiltCamera = new CameraBase();
    headingCamera = new CameraPresets();
    cameraType = 3;
    currentCamera = northUpCamera;
  }


  /**
   * Reserves room for the border padding, the step panel at the bottom and step icons at the sides
   * (one icon radius on the left, three on the right), then turns those pixel insets into world
   * units. Example: padding 10 and icon radius 8 give left 18 and right 34.
   */
  private BoundingBox fitViewport(BoundingBox routeBounds) {

    int padding = context.getResources().getDimensionPixelOffset(R.dimen.map_border_padding);
    int stepPanelHeight =
        context.getResources().getDimensionPixelOffset(R.dimen.menu_frame_height) -
        context.getResources().getDimensionPixelOffset(R.dimen.menu_frame_text_height);
    int iconRadius = context.getResources().getDimensionPixelOffset(R.dimen.map_step_padding);
    int left = padding + iconRadius;
    int right = padding + iconRadius * 3;
    int top = padding;
    int bottom = padding + stepPanelHeight;

    // Clamped to 1 so the route-to-screen ratios below never divide by zero on a tiny view.
    int usableMapWidth = Math.max(1, viewWidth - left - right);
    int usableMapHeight = Math.max(1, viewHeight - top - bottom);
    int currentRouteWidth = routeBounds.getWidth();
    int currentRouteHeight = routeBounds.getHeight();

    // Both ratios are integer world units per pixel; a route 9000 wide on 300 px gives 30, against
    // 4000 high on 400 px giving 10, so the wide branch runs.
    int topPanelHeight = 0;
    // A wide route drops the side icon margins and reserves room at the bottom instead.
    if (currentRouteWidth / usableMapWidth > currentRouteHeight / usableMapHeight) {
      topPanelHeight =
          context.getResources().getDimensionPixelOffset(R.dimen.meter_view_extra_bottom_padding);
      left = right = padding;
    }

    return fitViewportWithInsets(routeBounds, left, right, bottom, topPanelHeight + top);
  }

  /**
   * Scales each pixel inset by world units per usable pixel and pushes the matching corner
   * outward: left and bottom move the lower corner down, right and top move the upper corner up.
   * Example: width 6000 on a 300 px view with left 20 and right 40 gives 6000 / 240 = 25 units per
   * pixel, so the box grows 500 on the left and 1000 on the right. The per-pixel ratio is
   * truncated before multiplying.
   */
  private BoundingBox fitViewportWithInsets(BoundingBox routeBounds, int left, int right, int top, int bottom) {
    int leftAdjustment = routeBounds.getWidth() / (viewWidth - left - right) * left;
    int rightAdjustment = routeBounds.getWidth() / (viewWidth - left - right) * right;
    int topAdjustment = routeBounds.getHeight() / (viewHeight - top - bottom) * top;
    int bottomAdjustment = routeBounds.getHeight() / (viewHeight - top - bottom) * bottom;
    LatLng lowerCorner = routeBounds.getLowerCorner();
    LatLng padding = new LatLng(leftAdjustment, bottomAdjustment);
    lowerCorner = lowerCorner.minus(padding);
    LatLng upperCorner = routeBounds.getUpperCorner();
    padding = new LatLng(rightAdjustment, topAdjustment);
    upperCorner = upperCorner.plus(padding);
    return new BoundingBox(lowerCorner, upperCorner);
  }

  /**
   * Places the point in pixels by its fraction of the bounds times the view size, then asks only
   * for the shortfall on each side. Example: on a 400 px wide view, a point 10% from the left
   * lands at 40 px; with a left margin of 100 the left inset becomes 60.
   */
  private BoundingBox fitCenter(BoundingBox routeBounds, LatLng center, int left, int right, int top,
      int bottom) {
    // Grow the bounds where the point's on-screen position leaves less room than required.
    LatLng centerDiff = center.minus(routeBounds.getLowerCorner());
    // The latitude component is read as the horizontal offset against the width, the same way
    // fitViewportWithInsets builds its offsets.
    int centerLeftPixels = (int) ((float) centerDiff.getLatitudeE6() / routeBounds.getWidth() * viewWidth);
    int centerBottomPixels = (int) ((float) centerDiff.getLongitudeE6() / routeBounds.getHeight() * viewHeight);

    int leftAdjust = centerLeftPixels < left ? left - centerLeftPixels : 0 ;
    int rightAdjust = (viewWidth - centerLeftPixels) < right ?
        right - (viewWidth - centerLeftPixels): 0;
    int bottomAdjust =
        (viewHeight - centerBottomPixels) < bottom ? bottom - (viewHeight - centerBottomPixels) : 0;

    return fitViewportWithInsets(routeBounds, leftAdjust, rightAdjust, bottomAdjust, 0);
  }

  /**
   * Widens the bounds by the fix's accuracy radius (metres times world units per metre at that
   * latitude), then keeps the fix clear of its pin margins.
   */
  private BoundingBox fitLocation(BoundingBox routeBounds, Location lastLocation) {
    if (lastLocation != null) {
      LatLng center = LatLng.fromDegrees(lastLocation.getLatitude(), lastLocation.getLongitude());
      routeBounds = routeBounds.union(BoundingBox.fromCenter(
          LatLng.fromDegrees(lastLocation.getLatitude(), lastLocation.getLongitude()),
          (int) (lastLocation.getAccuracy() * LatLng
              .unitsPerMeter(lastLocation.getLatitude()))));

      // The fix is kept two offsets clear of each side and one offset clear of top and bottom.
      int followMeOffset = context.getResources().getDimensionPixelOffset(R.dimen.follow_me_offset_height);
      return fitCenter(routeBounds, center, followMeOffset * 2, followMeOffset * 2, followMeOffset,
          followMeOffset);
    }
    return routeBounds;
  }

  /**
   * Keeps the given point clear of the destination pin margins at the sides and the start-pin and
   * anchor offsets vertically; a null point leaves the bounds unchanged. Differs from the
   * inherited fitBounds that takes the view size.
   */
  private BoundingBox fitBounds(BoundingBox routeBounds, GeoPoint destination) {
    if (destination != null) {
      LatLng center =
          LatLng.fromDegrees(destination.getLatitude(), destination.getLongitude());
      int startPinMargin = context.getResources().getDimensionPixelOffset(R.dimen.start_pin_margin);
      int endPinAnchorVerticalOffset = context.getResources().getDimensionPixelOffset(R.dimen.end_pin_anchor_vertical_offset);

      int endPinMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.dest_pin_margin_left);
      int endPinMarginRight= context.getResources().getDimensionPixelOffset(R.dimen.dest_pin_margin_right);
      return fitCenter(routeBounds, center, endPinMarginLeft, endPinMarginRight,
          startPinMargin, endPinAnchorVerticalOffset);
    }
    return routeBounds;
  }


  /**
   * Order matters: the step point and fix are fitted against the raw route bounds first, and the
   * panel insets of fitViewport come last so they scale the already grown box; the result animates
   * over 800 ms.
   */
  private void applyRouteViewport(DriverState driverState, BoundingBox routeBounds) {
    if (driverState.getCurrentStepObject() != null) {
      routeBounds = fitBounds(routeBounds, driverState.getCurrentStepObject().getPoint());
    }

    routeBounds = driverState.getLastLocation() == null ? routeBounds : fitLocation(routeBounds,
        driverState.getLastLocation());

    routeBounds = fitViewport(routeBounds);

    fitBounds(routeBounds, viewWidth, viewHeight, screenDensity, 800);
  }

  @Override
  public int update(Camera camera) {
    // Bitwise OR merges the smoother's step flags with the base controller's, so either side can
    // ask for another frame, and super.update always runs.
    return (locationSmoother != null ? locationSmoother.nextPositionStep() : 0) | super.update(camera);
  }

  /**
   * Returns an empty string only when width, height, density, draw mode, camera type and view
   * state all match; equals relies on that emptiness.
   */
  public String describeDifferences(CameraController other) {
    StringBuilder buff = new StringBuilder();
    if (viewWidth != other.viewWidth) {
      buff.append("\nMapWidth: " + viewWidth + " vs " + other.viewWidth);
    }
    if (viewHeight != other.viewHeight) {
      buff.append("\nMapHeight: " + viewHeight + " vs " + other.viewHeight);
    }
    if (screenDensity != other.screenDensity) {
      buff.append("\nScreenDensity: " + screenDensity + " vs " + other.screenDensity);
    }
    if (drawMode != other.drawMode) {
      buff.append("\nDrawMode: " + drawMode + " vs " + other.drawMode);
    }
    if (cameraType != other.cameraType) {
      buff.append("\nCameraType: " + cameraType + " vs " + other.cameraType);
    }
    if (!getState().equals(other.getState())) {
      buff.append("\nCameraType: " + getState() + " vs " + other.getState());
    }

    return buff.toString();
  }

  /**
   * All four policies get the margin, so a later camera switch keeps it.
   */
  public void setMargin(int margin) {
    northUpCamera.setMargin(margin);
    compassCamera.setMargin(margin);
    tiltCamera.setMargin(margin);
    headingCamera.setMargin(margin);
  }

  public void setViewSize(int width, int height, float density) {
    viewWidth = width;
    viewHeight = height;
    screenDensity = density;
  }

  /**
   * The filter derives a target from the fix and the given run; the move animates over 500 ms.
   */
  public void animateToLocation(Location location, PolylineRun bbox) {
    if (viewWidth != 0 && viewHeight != 0) {
      ViewState source = getState();
      ViewState target = currentCamera.applyFixFilter(source, drawMode, location,
          bbox, viewWidth, viewHeight, screenDensity);
      animateTo(target, 500);
    }
  }

  public void animateToRoute(DriverState driverState) {
    animateToBearing(driverState, 800);
  }

  /**
   * Builds a follow target from the smoothed drive state. For camera types other than 1 and 2 with
   * no explicit zoom (-1), it then widens the view: when not navigating and the fix has accuracy,
   * a zoom above 15 is first capped at 15 and the scale clamped to show the accuracy radius, and
   * in every such case the scale is clamped to show the fix offset.
   */
  public void animateToNavigation(DriverState driverState, float zoomLevel, boolean reidentifying) {
    // locationSmoother must have been set before this call; getDriveState is called on it without a check.
    if (driverState.getLastLocation() == null || viewWidth == 0 || viewHeight == 0) {
      return;
    }

    DriveAboutLocation location = driverState.getLastLocation();
    ViewState source = getState();
    CameraState driveState = locationSmoother.getDriveState();
    if (driveState == null || driveState.center == null) {
      return;
    }
    ViewState target =
        currentCamera.applyLocationFilter(source, drawMode, location, driveState, driverState
            .getCurrentStep(), zoomLevel, viewWidth, viewHeight, screenDensity);

    // Without an explicit zoom, keep the accuracy radius and the fix offset in view.
    if (cameraType != 1 &&
        cameraType != 2 &&
        zoomLevel == -1.0f) {
      if (!driverState.isNavigating() &&
          location.hasAccuracy()) {
        ViewState startFrame = target;
        if (target.getZoom() > 15.0f) {
          startFrame = new ViewState(
              target.getCenter(),
              15.0f,
              target.getTilt(),
              target.getHeading(),
              target.getBearing());
        }
        // Example: accuracy 20 m becomes a 22 m span, converted to degrees at the fix's latitude.
        float minZoomDegrees =
            location.getAccuracy() * 1.1f *
                (float) LatLng.degreesPerMeter(location.getLatitude());
        target = currentCamera.clampToScale(
            startFrame, minZoomDegrees, viewWidth, viewHeight, screenDensity);
      }

      RoutePoint point = location.getLocationFix();
      // A missing fix gives 0 degrees.
      float nearStopDegrees = 1.5f * (point != null ? (float) point.getOffset() : 0.0f);
      target = currentCamera.clampToScale(
          target, nearStopDegrees, viewWidth, viewHeight, screenDensity);
    }

    // Both branches wrap the target with the smoother and animate over 500 ms; reidentifying adds
    // the route step overlay.
    if (reidentifying) {
      animateTo(new RouteStepOverlay(target, locationSmoother, driverState), 500);
    } else {
      animateTo(new FrameTimedState(target, locationSmoother), 500);
    }
  }

  /**
   * With no location the zoom filter gets bearing 0.
   */
  public void animateToBearing(DriverState driverState, int animateZoomTime) {
    ViewState startFrame = getState();
    ViewState destination;
    if (driverState.getLastLocation() != null) {
      destination = currentCamera.applyZoomFilter(startFrame,
          drawMode,
          driverState.getLastLocation().getBearing());
    } else {
      destination = currentCamera.applyZoomFilter(startFrame,
          drawMode, 0);
    }

    animateTo(destination, animateZoomTime);
  }

  public void setLocationSmoother(LocationSmoother locationSmoother) {
    this.locationSmoother = locationSmoother;
  }

  public void setAnimation(ViewTarget animation) {
    animateTo(animation, 800);
  }

  public void animateToSnapshot(AnimationSnapshot snapshot) {
    animateTo(snapshot.getAnimation(), 800);
  }

  public void animateToRoute(RouteStep step, boolean primaryRoute, boolean pointExists) {
    if (viewWidth == 0 || viewHeight == 0) {
      return;
    }
    ViewState source = getState();
    ViewState destination = currentCamera.applyRouteFilter(source, drawMode, step, pointExists);
    // Non-primary routes jump there with a zero-length animation.
    int animationTime = primaryRoute ? 800 : 0;
    animateTo(destination, animationTime);
  }

  public float zoomIn(float pivot) {
    return setZoom(pivot, 500);
  }

  public ViewState getCameraTarget() {
    return new Camera(getState(), viewWidth, viewHeight, screenDensity).getState();
  }

  public void setDrawMode(int drawMode) {
    this.drawMode = drawMode;
  }

  /**
   * Unions the path bounds of every route, starting from the first, so the overview frames all
   * alternatives; a null or empty route array does nothing.
   */
  public void fitRouteSteps(DriverState driverState) {
    if (viewWidth == 0 || viewHeight == 0) {
      return;
    }

    if (  driverState.getRoutes() == null ||
          driverState.getRoutes().length == 0) {
      return;
    }

    Trip[] routes = driverState.getRoutes();
    BoundingBox bb = routes[0].getPath().getBounds();
    for (int i = 1; i < routes.length; i++) {
      bb = bb.union(routes[i].getPath().getBounds());
    }
    applyRouteViewport(driverState, bb);
  }

  public float zoomBy(float pivot) {
    return zoomBy(pivot, 500);
  }

  public LatLng getCameraCenter() {
    return new Camera(getState(), viewWidth, viewHeight, screenDensity).getFocus();
  }

  /**
   * Uses the run from getPointAtDistance(-1) when it returns one, otherwise the bounds of the
   * whole current route path.
   */
  public void animateToRouteBounds(DriverState driverState) {

    if (viewWidth == 0 || viewHeight == 0 ||
             driverState.getCurrentRoute() == null) {
      return;
    }

    PolylineRun bounds = driverState.getPointAtDistance(-1);

    BoundingBox currentRoute = (bounds != null) ? bounds.getBounds() :
                                                  driverState.getCurrentRoute().getPath().getBounds();

    applyRouteViewport(driverState, currentRoute);
  }

  /**
   * Acts only on a change. Types 3, 4, 1 and 2 select the north-up, compass, tilt and heading
   * filters; any other value keeps the previous filter but still stores the type and sets the
   * offset again. Type 2 gets its own follow-me offset height.
   */
  public void setCameraType(int cameraType) {

    if(this.cameraType != cameraType) {
      this.cameraType = cameraType;

      if(cameraType == 3)
        currentCamera = northUpCamera;
      else if(cameraType == 4)
        currentCamera = compassCamera;
      else if (cameraType == 1)
        currentCamera = tiltCamera;
      else if (cameraType == 2)
        currentCamera = headingCamera;

      int offsetDimen = cameraType == 2 ?
                        R.dimen.heading_follow_me_offset_height :
                        R.dimen.follow_me_offset_height;
      int followMeOffsetHeight = context.getResources().getDimensionPixelOffset(offsetDimen);
      currentCamera.setOffsetHeight(followMeOffsetHeight);
    }
  }

  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }
    if(!(o instanceof CameraController)) {
      return false;
    }

    CameraController oCameraController = (CameraController)o;
    return describeDifferences(oCameraController).length() == 0;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + cameraType;
    result = prime * result + viewHeight;
    result = prime * result + viewWidth;
    result = prime * result + drawMode;
    return result;
  }

  /**
   * The camera for the current state and view size, the one getCameraCenter and getCameraTarget
   * measure with.
   */
  public Camera getCamera() {
    return new Camera(getState(), viewWidth, viewHeight, screenDensity);
  }

  /**
   * Puts the map back at once on the state of a camera getCamera gave earlier. Null (nothing was
   * saved) leaves the map where it is.
   */
  public void setCamera(Camera camera) {
    if (camera != null) {
      animateTo(camera.getState(), 0);
    }
  }
}
