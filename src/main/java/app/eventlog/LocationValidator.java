/*
 * Checks the map camera against optional expected values: lat/lng distance, zoom, view angle
 * (tilt) and bearing, each with its own tolerance parameter. Each check runs only when its
 * expected value is present, and the checks run in that order. The first mismatch returns false
 * and writes the actual value to failureDescription. With no expected values the assertion always
 * passes.
 */
package app.eventlog;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;
import com.google.android.maps.driveabout.vector.Camera;

import geo.LatLng;

import java.util.HashMap;

/**
 * Validates the current location of the camera if a lat and lng are supplied. Also supports
 * zoom, view angle and bearing.
 *
 */
public class LocationValidator implements EventCommand {
  @Override
  public boolean execute(HashMap params, NavigationEventLog log,
      NavigationActivity activity, NavigationViewController nvc, StringBuilder failureDescription) {
    Camera camera = nvc.getMapView().getCamera();
    
    // Tolerances are parsed even when the matching target is absent, so a malformed tolerance
    // throws NumberFormatException on every run.
    final int latLngTolerance = params.containsKey("latlngToleranceMeters")
        ? Integer.parseInt((String) params.get("latlngToleranceMeters")) : 50 /* default meters */;
    // Both lat and lng are needed; either one alone is ignored.
    if (params.containsKey("lat") && params.containsKey("lng")) {
      float lat = Float.parseFloat((String) params.get("lat"));
      float lng = Float.parseFloat((String) params.get("lng"));
      LatLng latLng = LatLng.fromDegrees(lat, lng);
  
      // The distance from the camera center, divided by the LatLng's meters-per-unit factor, is
      // compared with the tolerance (default 50).
      double distanceMeters =
          latLng.distanceTo(camera.getCenter()) / latLng.getMetersPerUnit();
  
      if (distanceMeters > latLngTolerance) {
        failureDescription.append("Actual lat/lng: " + camera.getCenter().getLat() + ","
            + camera.getCenter().getLng() + " = " + distanceMeters + "m");
        return false;
      }
    }
    
    final float zoomTolerance = params.containsKey("zoomTolerance")
        ? Float.parseFloat((String) params.get("zoomTolerance")) : 0.1f /* default tolerance */;
    if (params.containsKey("zoom")) {
      float zoom = Float.parseFloat((String) params.get("zoom"));
      
      if (Math.abs(zoom - camera.getZoom()) > zoomTolerance) {
        failureDescription.append("Zoom was: " + camera.getZoom());
        return false;
      }
    }
    
    
    final float viewAngleTolerance = params.containsKey("viewAngleTolerance")
        ? Float.parseFloat((String) params.get("viewAngleTolerance")) : 0.1f /* default tolerance */;
    if (params.containsKey("viewAngle")) {
      float viewAngle = Float.parseFloat((String) params.get("viewAngle"));
      
      if (Math.abs(viewAngle - camera.getTilt()) > viewAngleTolerance) {
        failureDescription.append("View angle was: " + camera.getTilt());
        return false;
      }
    }
    
    final float bearingTolerance = params.containsKey("bearingTolerance")
        ? Float.parseFloat((String) params.get("bearingTolerance")) : 0.1f /* default tolerance */;
    if (params.containsKey("bearing")) {
      float bearing = Float.parseFloat((String) params.get("bearing"));
      
      float diff = Math.abs(bearing - camera.getBearing());
      // Wraps around north: expected 359 and actual 1 give 358, which is reduced to 2. That fails
      // the 0.1 default tolerance but passes a tolerance of 5.
      if (diff > 180) diff = 360 - diff;
      if (diff > bearingTolerance) {
        failureDescription.append("Bearing was: " + camera.getBearing());
        return false;
      }
    }
    
    return true;
  }
  
  
  @Override
  public String[] getCommandNames() {
    // No required parameters, so AssertionEvent never rejects a missing argument for this type.
    return new String[] {};
  }
}
