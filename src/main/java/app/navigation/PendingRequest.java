/*
 * Immutable holder for a queued navigation request. One constructor carries a location and a trip
 * and sets both indices to -1; the other carries waypoints, two indices and route options and no
 * trip.
 */
package app.navigation;

import location.DriveAboutLocation;

class PendingRequest {
	final DriveAboutLocation location;
	final Waypoint[] waypoints;
	final int index;
	final Trip route;
	final int routeIndex;
	final RouteOption[] options;

	PendingRequest(DriveAboutLocation advance, Trip replaySteps) {
		location = advance;
		waypoints = null;
		index = -1;
		route = replaySteps;
		routeIndex = -1;
		options = null;
	}

	PendingRequest(DriveAboutLocation l, Waypoint[] wp, int ti, int ai, RouteOption[] opt) {
		location = l;
		waypoints = wp;
		index = ti;
		route = null;
		routeIndex = ai;
		options = opt;
	}

}
