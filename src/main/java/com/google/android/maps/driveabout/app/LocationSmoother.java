package com.google.android.maps.driveabout.app;

import android.os.SystemClock;
import app.core.Settings2;
import app.navigation.RoutePoint;
import geo.LatLng;
import geo.Polyline;
import location.DriveAboutLocation;

/**
 * Smoothly moves an overlay's position between location fixes by advancing
 * along the matched path.
 */
public class LocationSmoother {

  /** Overlay to interpolate position between. */
  private final PositionMarkerOverlay overlay;

  /** Path we are advancing along or null if no prediction is active. */
  private Polyline path;

  /** Index of path segment we are approaching. */
  private int segmentIndex;

  /**
   * How far we have traveled along the approaching path segment, from 0 at the start to 1 at the
   * end. A value outside 0..1 is also possible.
   */
  private float segmentProgress;

  /** Last known speed along the path. */
  private double speed;

  /** Last known bearing. */
  private float bearing;

  /** Uptime of the last position step. */
  private long lastUpdateTime;

  /** Deadline, in uptime ms, after which predictions are no longer active. */
  private long deadline;

  /**
   * The previous fix; its time gives the interval used for the next deadline.
   */
  private DriveAboutLocation lastLocation;

  public LocationSmoother(PositionMarkerOverlay overlay) {
    this.overlay = overlay;
  }

  /**
   * Returns -1 for a path with fewer than two points. On ties the earlier segment wins.
   */
  private int findNearestSegment(Polyline path, LatLng location) {
    float leastDistance = Float.MAX_VALUE;
    int nearestSegment = -1;
    int n = path.size() - 1;
    LatLng p0 = new LatLng();
    LatLng p1 = new LatLng();
    LatLng unused = new LatLng();
    for (int i = 0; i < n; i++) {
      path.getPoint(i, p0);
      path.getPoint(i + 1, p1);
      float distance = LatLng.distanceToSegment(p0, p1, location, unused);
      if (distance < leastDistance) {
        leastDistance = distance;
        nearestSegment = i;
      }
    }      
    return nearestSegment;
  }
  
  private static boolean isUsableFix(DriveAboutLocation location) {
    // Fixes with nav flag 2 never start or continue a path prediction.
    return location.getNavFlags() != 2;
  }

  /**
   * Find how far b is along the path from a,
   * positive if b is ahead of a.
   * 
   * @param path that contains a and b
   * @param startIndex of segment containing a
   * @param startFraction along that segment to a
   * @param endIndex of segment containing b
   * @param endFraction along that segment to b
   * @return signed distance between a and b.
   */
  float signedDistance(Polyline path, int startIndex, float startFraction, int endIndex,
      float endFraction) {
    float d;
    // Example: fractions 0.25 to 0.75 on a segment of length 40 give 20.
    if (startIndex == endIndex) {
      LatLng pi = path.getPoint(startIndex);
      LatLng pi1 = path.getPoint(startIndex + 1);
      d = (endFraction - startFraction) * pi.distanceTo(pi1);
    } else {
      // Swapped so that the sum always runs forward; the sign is restored at the end.
      boolean swapped = startIndex > endIndex;
      if (swapped) {
        int tmp = startIndex;
        startIndex = endIndex;
        endIndex = tmp;
        float tmpf = startFraction;
        startFraction = endFraction;
        endFraction = tmpf;
      }
      LatLng p0 = path.getPoint(startIndex + 1);
      // The remainder of the start segment, then every whole middle segment, then the covered part
      // of the end segment.
      d = (1 - startFraction) * path.getPoint(startIndex).distanceTo(p0);
      for (int i = startIndex + 1; i < endIndex; i++) {
        LatLng p1 = path.getPoint(i + 1);
        d += p0.distanceTo(p1);
        p0 = p1;
      }
      d += endFraction * p0.distanceTo(path.getPoint(endIndex + 1));
      if (swapped) {
        d = -d;
      }
    }
    return d;
  }

  /**
   * Advance an active path based on the time since the last step.
   * 
   * @return 1 if the prediction is still active, 0 otherwise.
   */
  public synchronized int nextPositionStep() {
    long now = SystemClock.uptimeMillis();
    // Only the timestamp moves, so idle time is not counted when a prediction starts again.
    if (!isActive() || now > deadline) {
      lastUpdateTime = now;
      return 0;
    }
    int elapsed = (int) (now - lastUpdateTime);
    lastUpdateTime = now;
    return advanceAlong(elapsed);
  }

  int advanceAlong(int elapsed) {
    LatLng p0 = path.getPoint(segmentIndex);
    LatLng p1 = path.getPoint(segmentIndex + 1);
    // Example: speed 0.02 for 50 ms on a segment of length 10 adds 0.1.
    segmentProgress += speed * elapsed / p0.distanceTo(p1);
    // Overflow past 1 carries into the following segments, one segment per pass.
    while (segmentProgress > 1) {
      // This is the last segment: snap to its end and end the prediction.
      if (segmentIndex == path.size() - 2) {
        // We drove off the end of the path.
        overlay.setPosition(p1, LatLng.bearing(p0, p1));
        path = null;
        return 0;
      }
      segmentProgress -= 1;
      segmentIndex++;
      LatLng p2 = path.getPoint(segmentIndex + 1);
      float newBearing = LatLng.bearing(p1, p2);
      // Update speed to project vehicle velocity along the next segment.
      double dy = Math.cos((bearing - newBearing) * 0.017453292519943295);
      // Rescale progress to the length of the new segment.
      segmentProgress *= p0.distanceTo(p1) / p1.distanceTo(p2) * dy;
      // A turn over 90 degrees makes the factor negative. Speed below 0.1 keeps the old bearing
      // and ends the prediction at the isActive check.
      speed *= dy;
      if (speed >= 0.1) {
        bearing = newBearing;
      }
      p0 = p1;
      p1 = p2;
    }
    overlay.setPosition(p0.interpolate(p1, segmentProgress), bearing);
    return isActive() ? 1 : 0;
  }

  /**
   * Begin a position prediction based on a new location.
   * 
   * @param current new location to transition to.
   */
  public synchronized void onLocationUpdate(DriveAboutLocation current) {
    int elapsed;
    if (lastLocation != null) {
      // On the first update elapsed is 0, so the deadline is now and predictions expire at once.
      elapsed = (int) (current.getTime() - lastLocation.getTime());
    } else {
      elapsed = 0;
    }
    updateFromLocation(current, elapsed);
    // Allow the fix to be interpolated until the next one arrives.
    deadline = SystemClock.uptimeMillis() + elapsed;
    lastLocation = current;
  }

  void updateFromLocation(DriveAboutLocation current, int elapsed) {
    overlay.setBearingScale(
        current.getNavFlags() == 2 ? 0.67f : 1);
    // Find the path that contains the current location, or null if no such path exists.
    Polyline fix = null;
    int nearestSegment = 0;
    LatLng position = null;
    double mPerLngDeg = LatLng.cosLatitude(current.getLatitude());
    double distanceScale = Settings2.getInstance().getMatchThreshold();
    RoutePoint routePoint = current.getLocationFix();
    // The route match is used only with route confidence and a scaled offset under the match
    // threshold. Otherwise an on-road location falls back to the source polyline.
    if (current.hasRouteConfidence() && routePoint != null
        && routePoint.getOffset() / mPerLngDeg < distanceScale) {
      fix = routePoint.getRoute().getPath();
      nearestSegment = routePoint.getIndex();
      position = routePoint.getLocation();
    } else if (current.isOnRoad()) {
      fix = current.getSource().getPolyline();
      position = current.getFixInfo();
      nearestSegment = findNearestSegment(fix, position);
      float roadBearing = fix.bearingAt(nearestSegment);
      float alignment = current.getBearing() - roadBearing;
      // Alignments at or below -180 are wrapped by adding 360, and those above 180 by subtracting
      // 360. Beyond 90 degrees the polyline is reversed and the index mirrored, so segment 0 of a
      // 5-point line becomes 3.
      if (Math.abs(alignment <= -180 ? alignment + 360
          : alignment > 180 ? alignment - 360 : alignment) > 90) {
        fix = fix.reverse();
        nearestSegment = fix.size() - 2 - nearestSegment;
      }
    }
    if (fix != null && isUsableFix(current)) {
      LatLng p0 = fix.getPoint(nearestSegment);
      LatLng p1 = fix.getPoint(nearestSegment + 1);
      // Relative bearing of current segment in the map coordinate space.
      float relativeBearing = LatLng.bearing(p0, p1);
      // Speed projected along bearing of current road.
      double gpsSpeed = 0;
      if (current.hasSpeed()) {
        gpsSpeed = (double) current.getSpeed() * mPerLngDeg / 1000;
        double dy = Math.cos(
            (relativeBearing - current.getBearing()) * 0.017453292519943295);
        gpsSpeed *= dy;
      }
      // Can we continue along the polyline we were following previously?
      boolean newPath = true;
      // Only the same Polyline object continues the current prediction.
      if (fix == path) {
        float d = signedDistance(fix, segmentIndex, segmentProgress, nearestSegment,
            LatLng.fractionAlongSegment(p0, p1, position));
        // Continue only if the fix lies within its accuracy of the predicted spot along the path.
        if (Math.abs(d) < current.getAccuracy() * mPerLngDeg) {
          newPath = false;
          // Project the speed along the segment we were following.
          double dy = Math.cos(
              (fix.bearingAt(segmentIndex) - relativeBearing) * 0.017453292519943295);
          gpsSpeed *= dy;
          if (elapsed > 0) {
            // Adds the gap per ms, so the prediction closes the gap over the next interval.
            gpsSpeed += d / elapsed;
          }
          speed = gpsSpeed;
          if (speed >= 0.1) {
            bearing = relativeBearing;
            overlay.setZoom(bearing);
          }
        }
      }
      if (newPath) {
        segmentProgress = LatLng.fractionAlongSegment(p0, p1, position);
        speed = gpsSpeed;
        path = fix;
        segmentIndex = nearestSegment;
        if (speed < 0.1) {
          bearing = current.getBearing();
        } else {
          bearing = relativeBearing;
        }
        // Resets the clock so the next step does not count time from before the jump.
        lastUpdateTime = SystemClock.uptimeMillis();
        overlay.setPosition(position, bearing);
      }
    } else {
      // We are probably not on a road.
      path = null;
      bearing = current.getBearing();
      overlay.setPosition(LatLng.fromDegrees(current.getLatitude(), current.getLongitude()), bearing);
    }
    overlay.setMode((int) (current.getAccuracy() * mPerLngDeg));
  }

  /**
   * Moves the given position along the last bearing by the distance covered in
   * the elapsed time.
   * 
   * @param elapsed time since the last step
   * @param result position to move
   * @return true if no prediction is active
   */
  public synchronized boolean predictPosition(int elapsed, LatLng result) {
    // Returns true when result is left unchanged.
    if (!isActive() || SystemClock.uptimeMillis() > deadline) {
      return true;
    }
    
    double metersElapsed = speed * elapsed;
    double bearingRadians = bearing * 0.017453292519943295;
    // Sin for x and cos for y, so bearing 0 moves along +y and 90 along +x. Both coordinates are
    // truncated to int.
    result.setX((int) (result.getX() + Math.sin(bearingRadians) * metersElapsed));
    result.setY((int) (result.getY() + metersElapsed * Math.cos(bearingRadians)));
    
    return false;
  }

  public boolean isActive() {
    // The same 0.1 threshold decides elsewhere whether the bearing is updated.
    return path != null && speed >= 0.1;
  }

  public CameraState getDriveState() {
    return overlay.copyState();
  }
}
