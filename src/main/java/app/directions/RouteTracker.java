/*
 * Follows progress along a Directions route from location updates. At most every three seconds an
 * update projects the last known point onto the current track segment. That yields an interpolated
 * time, which becomes the instruction text, and a distance that drives three states: 0 idle, 1
 * near the route, 2 away from it or rerouting. Coming within 40 of the route's end point stops
 * tracking. The listener callbacks and the route setters are synchronized.
 */
package app.directions;

import app.map.TimeFormat;
import R.AppContext;
import geo.E6Point;
import geo.ZoomLevel;
import server.LocationListener2;
import server.LocationProviderSet;

public class RouteTracker implements LocationListener2 {
  public static final ZoomLevel ROUTE_TIME_LIMIT = ZoomLevel.of(15);
  private int state;
  private final RouteSelectionListener listener;
  private String instruction;
  private Directions route;
  private boolean rerouting;
  private long lastCheckMs;
  private long lastDistance;
  private long lastRouteMs;
  private boolean offRoute;
  /**
   * Index of the track point where the last best segment starts; the next search walks outward
   * from here.
   */
  private int segmentIndex;
  /**
   * Point of the last successful match; null makes findNearestIndex cover the whole segment.
   */
  private E6Point currentPoint;
  private long lastIndex;
  private final LocationProviderSet locationSource;

  public RouteTracker(RouteSelectionListener listener, LocationProviderSet locationSource) {
    this.state = 0;
    this.segmentIndex = 0;
    this.listener = listener;
    this.locationSource = locationSource;
    locationSource.addListener(this);
  }

  private int findNearestIndex(E6Point point, int dir) {
    Directions r = this.route;
    TrackSegments points = r.currentSegment();
    E6Point[] pointList = points.getPoints();
    int length;
    if(pointList != null && points.getTimestamps() != null) {
      int npoints = Math.min(pointList.length, points.getTimestamps().length);
      if(this.currentPoint == null) {
        // No anchor yet: return the segment's far end, so the two calls span every point; with 10
        // points, dir 1 gives 9 and dir -1 gives 0.
        length = dir > 0?npoints - 1:0;
      } else {
        // The walk budget is five times the straight distance moved since the last match, spent by
        // summing track step lengths. A move of 100 allows about 500 of track, and the first step
        // is always taken because the sum starts at 0.
        long maxTimeFromBest = 5L * (long)Math.sqrt((double)this.currentPoint.distanceSquared(point));

        length = this.segmentIndex;
        long priorBestTime = 0L;
        for(int next = length + dir; next >= 0 && next < npoints && (priorBestTime < maxTimeFromBest || priorBestTime == 0L); next += dir) {
          priorBestTime += (long)Math.sqrt((double)pointList[next].distanceSquared(pointList[length]));
          length = next;
        }
      }
    } else {
      length = 0;
    }

    return length;
  }

  // Heron's formula: area of a triangle from its three side lengths.
  private static long tri(long a, long b, long c) {
    long sum;
    sum = a + b + c;
    // Half the perimeter; integer division drops the half of an odd sum.
    sum /= 2L;
    return (long)Math.sqrt((double)(sum * ((sum - a) * (sum - b) * (sum - c))));
  }

  private void updateState(long timeToGo) {
    if(this.isOnRouteCheckDue()) {
      this.stop();
    } else {
      switch(this.state) {
      case 0:
        if(this.route != null) {
          // A distance in [0, 120) means near the route; the -1 passed by setRouteAndStart and
          // resumeRoute therefore starts in state 2.
          this.state = timeToGo >= 0L && timeToGo < 120L?1:2;
        }
        break;
      case 1:
        // Leaving range or a pending reroute drops to state 2 and clears the anchor, so the next
        // search spans the whole segment.
        if(timeToGo >= 120L || this.rerouting) {
          this.state = 2;
          this.currentPoint = null;
        }
        break;
      case 2:
        if(timeToGo >= 0L && timeToGo < 120L) {
          this.state = 1;
        }
      }
    }

  }

  private boolean isOnRouteCheckDue() {
    if(this.route != null) {
      E6Point end = this.route.getEndPoint();
      if(this.locationSource.isWithin(end, 40)) {
        return true;
      }
    }

    return false;
  }

  private void resetInstruction() {
    this.instruction = StringLookup.lookup(954);
    this.rerouting = true;
  }

  public long distanceAlong(E6Point point) {
    Directions r = this.route;
    TrackSegments trackSegment = r.currentSegment();

    long bestDistance = Long.MAX_VALUE;
    int bestTime = -1;
    E6Point[] points = trackSegment.getPoints();
    int i0 = this.findNearestIndex(point, -1);
    int i1 = this.findNearestIndex(point, 1);

    long a;
    if(points != null) {
      a = point.scaledDistanceSquared(points[i0], ROUTE_TIME_LIMIT);
    } else {
      a = 0L;
    }

    long a0 = (long)Math.sqrt((double)a);

    int i;
    // a and dpi1 are squared distances from the point to p[i] and p[i+1], dp01 the segment's
    // squared length. b = (a + dp01 - dpi1) / (2 * a2) is the projection along the segment from
    // p[i], by the law of cosines. Inside the segment the distance is the triangle height 2 * area
    // / base. Outside it the distance is the nearer endpoint's, with b clamped to the segment.
    for(i = i0; i < i1; ++i) {
      E6Point pi1 = points[i + 1];
      long dpi1 = point.scaledDistanceSquared(pi1, ROUTE_TIME_LIMIT);
      long dp01 = points[i + 1].scaledDistanceSquared(points[i], ROUTE_TIME_LIMIT);
      long a1 = (long)Math.sqrt((double)dpi1);
      long a2 = (long)Math.sqrt((double)dp01);
      if(a2 != 0L) {
        long b = a + dp01 - dpi1;
        long dist;
        if((b /= 2L * a2) >= 0L && b <= a2) {
          dist = 2L * tri(a1, a0, a2) / a2;
        } else {
          dist = Math.min(a0, a1);
          b = Math.max(0L, Math.min(b, a2));
        }

        if(dist < bestDistance) {
          bestDistance = dist;
          int base = trackSegment.getTimestamps()[i];
          // Linear time interpolation: timestamps 10 and 50, a2 100 and b 25 give 10 + 40 * 25 /
          // 100 = 20.
          bestTime = (int)((trackSegment.getTimestamps()[i + 1] - base) * b / a2) + base;
          this.segmentIndex = i;
        }
      }

      // Carries the end point's distances forward as the next segment's start, also past skipped
      // zero-length segments.
      a = dpi1;
      a0 = a1;
    }

    // No segment scored (too few points, or all zero-length): fall back to reroute text and state
    // handling, and return Long.MAX_VALUE.
    if(bestTime == -1) {
      this.resetInstruction();
      this.updateState(-1L);
      this.currentPoint = null;
    } else {
      this.instruction = TimeFormat.formatDuration(bestTime);
      this.currentPoint = point;
    }

    this.lastIndex = bestTime;
    return bestDistance;
  }

  @Override
  public synchronized void onStatus(int stepIdx, LocationProviderSet locationSource) {
    // Switches the instruction to a fixed looked-up text and marks rerouting, which moves state 1
    // to 2 on the next update.
    this.resetInstruction();
  }

  @Override
  public synchronized void onLocation(E6Point point, LocationProviderSet locationSource) {
    if(!this.isIdle()) {
      long now = AppContext.getInstance().getClock().now();
      long distance = -1L;
      // Throttle to one projection per 3000 ms; in between updateState gets -1, which changes
      // state only when rerouting is set, though the end-point stop still applies.
      if(now - this.lastCheckMs > 3000L) {
        // Uses the provider set's last point, not the point argument.
        distance = this.lastDistance = this.distanceAlong(locationSource.getLastPoint());
        this.lastCheckMs = now;
      }

      this.updateState(distance);
    }
  }

  public synchronized void setRouteAndStart(Directions route) {
    this.route = route;
    this.rerouting = false;
    this.currentPoint = null;
    this.updateState(-1L);
  }

  public boolean isRouting() {
    return this.state == 1;
  }

  public synchronized void resumeRoute(Directions route) {
    if(!this.isIdle()) {
      this.route = route;
      this.currentPoint = null;
      // Only acts while tracking; records when the route was replaced and clears the off-route
      // flag.
      this.lastRouteMs = AppContext.getInstance().getClock().now();
      this.offRoute = false;
      this.rerouting = false;
      this.updateState(-1L);
    }

  }

  public boolean isIdle() {
    return this.state == 0;
  }

  @Override
  public boolean isDead() {
    return false;
  }

  public boolean isOffRoute() {
    return this.isRouting() && this.offRoute;
  }

  public synchronized void stop() {
    this.route = null;
    this.instruction = null;
    this.rerouting = false;
    this.currentPoint = null;
    this.state = 0;
  }

  public String getInstruction() {
    return this.instruction;
  }
}
