package app.navigation;

import geo.PolylineRun;
import geo.LatLng;
import geo.Polyline;

/**
 * Contains information about the current routing status.
 */
public class RouteProgress {

  private final Trip[] routes;
  private final int routeIndex;
  private final int currentSegment;
  private final int metersToNextStep;
  private final int metersRemaining;
  private final int secondsRemaining;
  private final RouteStep currentStep;
  private final boolean areAlternatesStale;
  private final int trafficStatus;
  private final boolean onRoute;

  RouteProgress(
      Trip[] routes,
      int routeIndex,
      RouteStep currentStep,
      int currentSegment,
      int metersToNextStep,
      int metersRemaining,
      int secondsRemaining,
      boolean areAlternatesStale,
      int trafficStatus, boolean onRoute) {
    super();
    this.routes = routes;
    this.currentStep = currentStep;
    this.routeIndex = routeIndex;
    this.currentSegment = currentSegment;
    this.metersToNextStep = metersToNextStep;
    this.metersRemaining = metersRemaining;
    this.secondsRemaining = secondsRemaining;
    this.areAlternatesStale = areAlternatesStale;
    this.trafficStatus = trafficStatus;
    this.onRoute = onRoute;
  }

  /**
   * Every field holds its invalid value, so isValid() is false.
   */
  public static RouteProgress createEmpty() {
    return new RouteProgress(null, -1, null, -1, -1, -1, -1, false, 0, false);
  }

  private boolean isValid() {
    return routes != null && routeIndex >= 0;
  }

  /**
   * Returns a {@link geo.PolylineRun} for the path of the current route that
   * begins after the current segment.
   *
   * @param metersAhead The distance ahead for which to return the path; if
   * negative, the extent has no end index
   * @return A {@link geo.PolylineRun} for the upcoming path, or null if there
   * is no current segment
   */
  public PolylineRun getUpcomingSegment(float metersAhead) {
    // The extent starts at the segment after currentSegment. Its end is one past the index at
    // start distance + metersAhead, converted to units at the start point's latitude.
    PolylineRun loc = null;
    if (currentSegment >= 0 && routes != null) {
      Trip route = getCurrentRoute();
      Polyline points = route.getPath();
      int start = currentSegment + 1;
      double distance = route.getDistanceAt(start);
      if (metersAhead >= 0) {
        int end = 1 + route.findSegmentIndex(
            distance + LatLng.unitsPerMeter(points.getPoint(start).getLatitude()) * metersAhead);
        loc = new PolylineRun(points, start, end);
      } else {
        loc = new PolylineRun(points, start);
      }
    }
    return loc;
  }

  /**
   * @return metersToNextStep
   */
  public int getMetersToNextStep() {
    return isValid() ? metersToNextStep : -1;
  }

  /**
   * @return secondsRemaining
   */
  public int getSecondsRemaining() {
    return isValid() ? secondsRemaining : -1;
  }

  /**
   * @return metersRemaining
   */
  public int getMetersRemaining() {
    return isValid() ? metersRemaining : -1;
  }

  /**
   * @return currentSegment
   */
  public int getCurrentSegment() {
    return isValid() ? currentSegment : -1;
  }

  /**
   * @return routes
   */
  public Trip[] getRoutes() {
    // Callers get a copy of the array. The Trips inside are shared.
    return routes != null ? routes.clone() : null;
  }

  /**
   * @return the currently selected route
   */
  public Trip getCurrentRoute() {
    return isValid() ? routes[routeIndex] : null;
  }

  /**
   * @return the current RouteStep
   */
  public RouteStep getCurrentStep() {
    return isValid() ? currentStep : null;
  }

  /**
   * @return true if the alternates are stale
   */
  public boolean isAlternatesStale() {
    return isValid() ? areAlternatesStale : false;
  }

  public int getTrafficStatus() {
    return isValid() ? trafficStatus : 0;
  }

  public boolean isOnRoute() {
    return isValid() ? onRoute : false;
  }

  /**
   * @return the route index, or -1 when the progress is invalid
   */
  public int getRouteIndex() {
    return isValid() ? routeIndex : -1;
  }

  /**
   * @return the route index
   */
  int getRouteIndexInternal() {
    // Returns the raw index, even when the progress is invalid.
    return routeIndex;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    sb.append("numRoutes:").append(routes != null ? routes.length : 0);
    sb.append(" curRoute:").append(routeIndex);
    sb.append(" curStep:").append(currentStep != null ? currentStep.getIndex() : -1);
    sb.append(" curSegment:").append(currentSegment);
    sb.append(" metersToNextStep:").append(metersToNextStep);
    sb.append(" metersRemaining:").append(metersRemaining);
    sb.append(" secondsRemaining:").append(secondsRemaining);
    sb.append(" areAlternatesStale:").append(areAlternatesStale);
    sb.append(" trafficStatus:").append(trafficStatus);
    sb.append(" onRoute:").append(onRoute);
    sb.append(']');
    return sb.toString();
  }
}
