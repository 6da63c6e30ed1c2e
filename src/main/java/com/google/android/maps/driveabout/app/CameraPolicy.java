package com.google.android.maps.driveabout.app;

import android.location.Location;

import com.google.android.maps.driveabout.vector.ViewState;

import geo.BoundingBox;
import geo.PolylineRun;
import geo.LatLng;
import app.navigation.RouteStep;

/**
 * Determines where the map's camera should be set, based on the values
 * provided by its events.
 */
public class CameraPolicy extends ViewportFilter {

  /**
   * Determines whether pitching the camera is supported.
   */
  private final boolean tiltEnabled;

  public CameraPolicy(boolean tiltEnabled) {
    this.tiltEnabled = tiltEnabled;
  }

  /*
   * Preset zoom levels for the normal view, from nearest to farthest.
   */
  private static final float normalZoomLevels[] = {16.5f, 15.75f, 15.25f};

  /*
   * Preset zoom levels for the alternate view, from nearest to farthest.
   */
  private static final float altZoomLevels[] = {17.5f, 16.75f, 16.25f};

  /**
   * Converts a natural logarithm into a base-2 logarithm.
   */
  private static final float INVERSE_LOG_2 = (float) (1.0 / Math.log(2.0));

  /**
   * Computes a zoom level at which the distance from center to point spans half
   * of dist screen pixels, snapped down to one of the preset levels.
   */
  private float zoomForDistance(LatLng center, LatLng point, int dist, float dpi,
                                boolean altZoom) {
    // Thirty minus the base-2 log of the distance-per-pixel ratio, minus 0.2. If the ratio is
    // 2^14, niv = 30 - 14 - 0.2 = 15.8.
    float niv = 30.0F
        - (float) Math.log(center.distanceTo(point) * 256.0F * dpi / (dist * 0.5F)) * INVERSE_LOG_2
        - 0.2F;

    float[] zoomLevels = altZoom ? altZoomLevels : normalZoomLevels;
    // The last level is never tested; anything below the middle level falls through to it. With
    // the normal levels, 15.8 gives 15.75, 20 gives 16.5 and 10 gives 15.25.
    for (int i = 0; i < zoomLevels.length - 1; i++) {
      if (niv >= zoomLevels[i]) {
        return zoomLevels[i];
      }
    }
    return zoomLevels[zoomLevels.length - 1];
  }

  /**
   * Keeps the pose's target and zoom, sets the bearing to zero and the tilt to
   * the given value, or to zero when tilting is disabled.
   */
  @Override
  public ViewState applyZoomFilter(ViewState p, int zoomKeysUsed, float zoomFactor) {
    // zoomFactor is used as the tilt, and it is forced to 0 when tilting is disabled.
    if (!tiltEnabled) {
      zoomFactor = 0;
    }
    // When tilt and bearing already match, the incoming pose is returned instead of a new one.
    if (p.getHeading() == zoomFactor && p.getTilt() == 0) {
      return p;
    }
    return new ViewState(
        p.getCenter(),  // center
        p.getZoom(),    // zoom
        0.0f,           // tilt
        zoomFactor,     // heading
        p.getBearing()); // offset
  }

  /**
   * Centers the camera on the camera state's position. The zoom is maxZoom when
   * it is not negative, otherwise a zoom that keeps the upcoming route step in
   * view, or a preset level when there is no step.
   *
   * @param zoomKeysIntent 2 selects the alternate zoom levels
   * @param mapCameraState gives the position to center on and the tilt
   * @param routeStep can be null if we're not on a route; otherwise, the upcoming step
   * @param maxZoom the zoom to use, or a negative value to compute one
   * @param w the view width
   * @param h the view height
   * @param dpi the density
   */
  @Override
  public ViewState applyLocationFilter(ViewState pose, int zoomKeysIntent,
                                        Location location, CameraState mapCameraState,
                                        RouteStep routeStep, float maxZoom,
                                        int w, int h, float dpi) {
    // Any value other than 2 uses the normal zoom levels.
    boolean isAltView = zoomKeysIntent == 2;

    float zoom;
    if (maxZoom >= 0) {
      zoom = maxZoom;
      
    } else {
      if (routeStep != null) {
        // Uses the smaller of the width and the height less a margin at the top and bottom.
        int useDpix = Math.min(w, h - 2 * offsetHeight);
        LatLng from = mapCameraState.center;
        LatLng to = routeStep.getLocation();
        zoom = zoomForDistance(from, to, useDpix, dpi, isAltView);
      } else {
        // With no step, the middle preset is used: 15.75, or 16.75 for the alternate view.
        zoom = (isAltView) ? altZoomLevels[1] : normalZoomLevels[1];
      }
    }

    float tilt = tiltEnabled ? mapCameraState.zoom : 0;

    // Bearing and offset are always 0; the incoming pose and location are not read.
    ViewState adjustment = new ViewState(mapCameraState.center, zoom, 0, tilt, 0);
    return adjustment;
  }

  @Override
  public ViewState applyFixFilter(ViewState pose, int zoomKeysIntent, Location location,
                                   PolylineRun geoExtent, int w, int h, float dpi) {
    // With no extent, the pose is kept as it is.
    if (geoExtent == null) {
      return pose;
    }

    LatLng currentLatLng = LatLng.fromDegrees(location.getLatitude(), location.getLongitude());
    BoundingBox bb = geoExtent.getBounds();
    // The box is widened to take in the current position, so both the extent and the user stay in
    // view.
    BoundingBox filteredBB =
        BoundingBox.fromPoints(new LatLng[] {bb.getMin(), bb.getMax(), currentLatLng});

    // Fit the box around the extent and the current position into the view.
    float x = filteredBB.getWidth() * 256.0F * dpi / w;
    float y = filteredBB.getHeight() * 256.0F * dpi / h;

    // Dividing by 0.8 makes the box fill about 80% of the view. If max(x, y) / 0.8 is 2^16, the
    // zoom is 30 - 16 - 0.2 = 13.8.
    float zoom =
        30.0F - (float) Math.log(Math.max(x, y) / 0.8F) * INVERSE_LOG_2 - 0.2F;
    // The zoom is clamped to the range 8 to 15.
    zoom = Math.max(8f, Math.min(15f, zoom));

    // Centered on the box, not on the user, with no bearing, tilt or offset.
    ViewState adjustedPose =
        new ViewState(filteredBB.getCenter(), zoom, 0, 0, 0);
    return adjustedPose;
  }

  @Override
  public ViewState applyRouteFilter(ViewState pose, int zoomKeysIntent, RouteStep step,
                                     boolean altZoom) {
    LatLng location = step.getLocation();
    float tilt = tiltEnabled ? step.getDistanceMeters() : 0;
    // The zoom is always 16.25; altZoom and zoomKeysIntent are not read.
    return new ViewState(location, (float) 16.25, 0.0f, tilt, 0);
  }
}
