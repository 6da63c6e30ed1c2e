/*
 * Builds directions requests and hands them to a request queue, reporting results back to a
 * NavigationThread. The three request methods assemble a waypoint array, either from a Trip or
 * from the current location plus an optional point ahead on the road. All three then call
 * submitRequest, which checks waypoint spacing and either queues the request or passes it straight
 * to the handler. Completion, cancellation and network errors come back through the
 * RouterCallbacks listener registered in the constructor.
 */
package app.navigation;

import app.diagnostics.MapsLog;
import app.event.EventLog;
import app.event.RequestEvent;
import geo.GeoPoint;
import geo.LatLng;
import geo.Polyline;
import geo.SourceInfo;
import net.RequestQueue;
import location.DriveAboutLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Router sends requests for new routes.
 */
public class Router {
  private static final String TAG = "Router";
  private final RequestQueue requestQueue;
  final NavigationThread routeHandler;

  Router() {
    this.requestQueue = null;
    this.routeHandler = null;
  }

  Router(RequestQueue requestQueue, NavigationThread handler) {
    this.requestQueue = requestQueue;
    this.routeHandler = handler;
    // routeHandler is assigned before the listener is registered, because RouterCallbacks forwards
    // every queue event to it.
    requestQueue.addListener(new RouterCallbacks(this));
  }

  /**
   * Find a NavPoint on the road ahead of the current position. If the road is
   * not accurate enough or we are not moving fast enough, no point is returned.
   *
   * @return NavPoint on the road ahead, or null if there isn't a valid point
   */
  protected static Waypoint findPointAhead(DriveAboutLocation location) {
    Waypoint target = null;
    if (!location.hasSpeed() || !location.hasBearing()) {
      return null;
    }
    // Looks ten times the speed ahead. Speed 20 gives 200; speed 5 gives 50, which is under 70, so
    // no point is returned; speed 40 gives 400, which is capped to 300.
    double metersAhead = location.getSpeed() * 10;
    if (metersAhead < 70) {
      return null;
    }
    if (metersAhead > 300) {
      // Look at most 300 meters ahead.
      metersAhead = 300;
    }

    SourceInfo road = location.getSource();
    if (!location.isOnRoad() || road == null || road.getPointCount() == 0) {
      return null;
    }

    Polyline path = road.getPolyline();
    int size = path.getPointCount();

    LatLng loc = LatLng.fromDegrees(location.getLatitude(), location.getLongitude());
    double unitsPerMeter = LatLng.unitsPerMeter(loc.getLatitude());
    LatLng scratch = new LatLng();
    // Only the first segment within distance 5 of the location is used, since every path through
    // the loop body after that check returns. scratch is handed to distanceToSegment and is the
    // point the walk below starts from.
    for (int segment = 0; segment < size - 1; segment++) {
      LatLng p1 = path.getPoint(segment);
      LatLng p2 = path.getPoint(segment + 1);
      double dist = LatLng.distanceToSegment(p1, p2, loc, scratch);
      if (dist > 5) {
        continue;
      }

      int forwards; // +1 for forwards, -1 for backwards
      // A bearing difference under 90 or over 270 degrees counts as travelling along the segment's
      // direction. For example, segment bearing 10 and heading 350 give 340, which is forwards.
      double b = Math.abs((double) LatLng.bearing(p1, p2) - location.getBearing());
      if (b < 90 || b > 270) {
        forwards = 1;
      } else {
        // Walk backwards starting from the end of this segment.
        segment++;
        forwards = -1;
      }

      // Road flag 1 rules out a forward walk and flag 2 a backward walk; in either case no point
      // is returned.
      if (forwards == 1 && road.hasFlag(1) || forwards == -1 && road.hasFlag(2)) {
        return null;
      }

      LatLng pridp = scratch;
      LatLng prev = scratch; // the previous point
      // find desired point along polyline.
      double distance = 0;
      // Adds up the distance point by point, divided by unitsPerMeter to get meters, until it
      // reaches metersAhead or the polyline ends in the walking direction.
      while (distance < metersAhead &&
             (forwards > 0 ? segment < size - 1 : segment > 0)) {
        p2 = path.getPoint(segment + forwards);
        distance += pridp.distanceTo(p2) / unitsPerMeter;
        segment += forwards;
        prev = pridp;
        pridp = p2;
      }
      // Suppose the walk totals 320 against 300 and the last leg is 40 meters. Then overshoot is
      // 20/40 = 0.5, and pridp moves halfway back toward prev.
      if (distance > metersAhead) {
        // the last segment goes too far; move back along it
        float overshoot =
            (float) ((distance - metersAhead) * unitsPerMeter / prev.distanceTo(pridp));
        LatLng offset = pridp.subtract(prev);
        LatLng.scale(offset, overshoot, offset);
        pridp = pridp.subtract(offset);
      }

      // If the walk never left its starting point, for instance at the polyline's end, no point is
      // returned.
      if (pridp.equals(scratch)) {
        return null;
      }
      GeoPoint gp = new GeoPoint(pridp.getLatitudeE6(), pridp.getLongitudeE6());
      target = new Waypoint(gp);
      target.setType(1);
      return target;
    }

    // Reached when no segment lies within distance 5, or when the path has fewer than two points.
    MapsLog.logDebug(TAG, "Location not mapped to a point on the road.");
    return null;
  }

  /**
   * Gives -1 unless the fix is accurate, has a bearing and is on a road.
   */
  private float getBearingIfValid(DriveAboutLocation location) {
    return location.isAccurate() &&
           location.hasBearing() &&
           location.isOnRoad() ?
        location.getBearing() : -1;
  }

  private float getSpeedIfValid(DriveAboutLocation location) {
    return location.hasSpeed() ? location.getSpeed() : -1;
  }

  /**
   * Request a new route.
   *
   * @return the request
   */
  public DirectionsRequest requestRoute(Trip trip, int priority) {
    SnappedWaypoint[] waypoints = trip.getWaypoints();
    SnappedWaypoint along = null;
    // The second waypoint becomes the snap hint only when the trip has more than two waypoints and
    // that waypoint is snapped.
    if (waypoints.length > 2) {
      if (waypoints[1].isSnapped()) {
        along = waypoints[1];
      }
    }
    return submitRequest(waypoints,
        trip.getRouteId(),
        trip.getCostFactor(),
        trip.getTimeFactor(),
        trip.isAvoidTolls(),
        along,
        false,
        priority,
        trip.getOptions());
  }

  /**
   * Requests new directions from the current location.
   */
  public DirectionsRequest requestRouteFromLocation(
      DriveAboutLocation location, Trip oldRoute, int priority) {
    List newWaypoints = new ArrayList();
    newWaypoints.add(new Waypoint(location.toGeoPoint()));

    Waypoint snapsTo = findPointAhead(location);
    if (snapsTo != null) {
      newWaypoints.add(snapsTo);
    }

    RoutePoint current = location.getLocationFix();
    double currentOffset = 0;
    // The offset along the old route is only used when the fix was matched to that same Trip
    // object; otherwise it stays 0.
    if (current != null && current.getRoute() == oldRoute) {
      currentOffset = oldRoute.getCumulativeDistance(current) + current.getOffset();
    }
    // Converts 200 meters to coordinate units at the current latitude. Only waypoints after the
    // current offset plus this distance are carried over.
    double prelookDistance =
        200.0 * LatLng.unitsPerMeter(location.getLatitude());
    newWaypoints.addAll(oldRoute.getWaypointsAfter(currentOffset + prelookDistance));
    // The old destination is always appended last.
    newWaypoints.add(oldRoute.getDestination());

    return submitRequest(((Waypoint[]) newWaypoints.toArray(
        new Waypoint[newWaypoints.size()])), oldRoute.getRouteId(),
         getBearingIfValid(location),
         getSpeedIfValid(location),
         !location.isAccurate(),
         snapsTo,
         true,
         priority,
         oldRoute.getOptions());
  }

  public DirectionsRequest requestRouteWithWaypoints(
      DriveAboutLocation location, Waypoint[] waypoints, int routeId,
      int priority, RouteOption[] options) {
    Waypoint snappedTo = findPointAhead(location);
    Waypoint[] intermediateWaypoints;
    // The order is current location, optional point ahead, then the caller's waypoints. Two caller
    // waypoints give four entries with a point ahead, or three without.
    if (snappedTo != null) {
      intermediateWaypoints = new Waypoint[waypoints.length + 2];
      intermediateWaypoints[0] = new Waypoint(location.toGeoPoint());
      intermediateWaypoints[1] = snappedTo;
      System.arraycopy(waypoints, 0, intermediateWaypoints, 2, waypoints.length);
    } else {
      intermediateWaypoints = new Waypoint[waypoints.length + 1];
      intermediateWaypoints[0] = new Waypoint(location.toGeoPoint());
      System.arraycopy(waypoints, 0, intermediateWaypoints, 1, waypoints.length);
    }
    return submitRequest(intermediateWaypoints,
        routeId,
        getBearingIfValid(location),
        getSpeedIfValid(location),
        !location.isAccurate(),
        snappedTo,
        true,
        priority,
        options);
  }

  protected DirectionsRequest submitRequest(
      Waypoint[] waypoints, int routeId,
      float bearing, float speed, boolean avoidTolls, Waypoint snapsTo,
      boolean keepoverviewonly, int priority, RouteOption[] options) {
    // keepoverviewonly true is sent as 3 and false as 1.
    DirectionsRequest request = new DirectionsRequest(waypoints, routeId,
        bearing, speed, avoidTolls, snapsTo,
        keepoverviewonly ? 3 : 1,
        priority,
        options);
    // A request that fails the waypoint distance check never reaches the queue. It is handed to
    // onRouteResponse right away on the calling thread and is still returned to the caller.
    if (request.checkWaypointDistance()) {
      MapsLog.logDebug(TAG, "Requesting route: " + request);
      EventLog.record(new RequestEvent("addRequest", request));
      requestQueue.addRequest(request);
    } else {
      MapsLog.logDebug(TAG, "Invalid request: " + request);
      routeHandler.onRouteResponse(request);
    }
    return request;
  }
}
