/*
 * A Waypoint matched at construction to the nearest route point within 100. It records that
 * point's cumulative distance and time, or -1 for both when it has no point or nothing is found.
 * The snapped flag is separate and changes only through setSnapped.
 */
package app.navigation;

import proto.ProtoMessage;
import geo.GeoPoint;
import geo.LatLng;

public class SnappedWaypoint extends Waypoint {
	private boolean snapped = false;
	/**
	 * Holds route.getCumulativeDistance of the match, or -1 when unmatched.
	 */
	private double lateralOffset;
	/**
	 * Holds route.getTimeTo of the match, or -1 when unmatched; hasAlongRoute tests it.
	 */
	private double alongRouteDistance;

	public SnappedWaypoint(ProtoMessage bundle, Trip path) {
		super(bundle, null);
		snapToRoute(path);
	}

	public SnappedWaypoint(Waypoint waypoint, Trip path) {
		super(waypoint);
		snapToRoute(path);
	}
	
	private void snapToRoute(Trip route) {
		GeoPoint p = getPoint();
		if (p == null) {
			this.lateralOffset = -1;
			this.alongRouteDistance = -1;
		} else {
			RoutePoint np = route.findNearest(LatLng.of(p.getLatitude(), p.getLongitude()), 100.0);
			if (np != null) {
				this.lateralOffset = route.getCumulativeDistance(np);
				this.alongRouteDistance = route.getTimeTo(np);
			} else {
				this.lateralOffset = -1;
				this.alongRouteDistance = -1;
			}
		}
	}
	
	public void setSnapped(boolean snapped) {
		this.snapped = snapped;
	}
	
	public boolean isSnapped() {
		return snapped;
	}
	
	/**
	 * True when a route point was found near the waypoint.
	 */
	public boolean hasAlongRoute() {
		return alongRouteDistance != -1;
	}

	public double getLateralOffset() {
		return lateralOffset;
	}
}
