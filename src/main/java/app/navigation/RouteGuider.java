/*
 * Tracks progress along the current route from location fixes and publishes it as a RouteProgress
 * snapshot. onLocationUpdate matches each fix to the route in updateMatchedPoint, decides between
 * rerouting and advancing, then updateProgress moves stepIndex along the flat GuidanceStep list
 * and notifies the RouteController. The fields routeDistance, routeOffset, matchedPoint,
 * stepIndex, stepPending and scaleFactor are shared by these helpers, so matching must happen
 * before progress is computed. Every change of current stop or traffic status rebuilds
 * guidanceState through startGuidance. legs stays null until setRoute, and step work in
 * onLocationUpdate is skipped until then.
 */
package app.navigation;

import android.location.Location;
import app.core.Settings2;
import app.diagnostics.MapsLog;
import location.DriveAboutLocation;
import geo.GeoPoint;
import geo.LatLng;
import geo.Polyline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RouteGuider {
	/**
	 * Thresholds per traffic class: classifyTraffic picks class i in 1..3 only when the average
	 * delay factor exceeds trafficPenalties[i].
	 */
	private static final float[] trafficPenalties = new float[6];
	static {
		trafficPenalties[0] = 0.0F;
		trafficPenalties[1] = 0.7f;
		trafficPenalties[2] = 0.4f;
		trafficPenalties[3] = 0.15f;
		trafficPenalties[4] = 0.0f;
	}
	/**
	 * Distance in each class i is weighted by speedCaps[4] / speedCaps[i] - 1. That gives 19 for
	 * class 1, about 8.2 for class 2, 1 for class 3 and 0 for classes 0 and 4.
	 */
	private static final float[] speedCaps = new float[6];
	static {
		speedCaps[0] = 60.0f;
		speedCaps[1] = 3.0f;
		speedCaps[2] = 6.5f;
		speedCaps[3] = 30.0f;
		speedCaps[4] = 60.0f;
	}
	private final RouteController callbacks;
	/**
	 * Replaced as a whole by startGuidance and read through getGuidanceState; volatile so other
	 * threads see the latest snapshot.
	 */
	private volatile RouteProgress guidanceState;
	private DriveAboutLocation lastLocation;
	/**
	 * The signs of every stop in stop order, built by collectSteps in setRoute.
	 */
	private GuidanceStep[] legs;
	/**
	 * Set once the step at stepIndex has been announced, so announceUpcomingStep fires once per
	 * step; cleared whenever stepIndex changes.
	 */
	private boolean stepPending;
	/**
	 * Index into legs of the next step ahead. It is -1 after an accepted unreliable fix and
	 * legs.length once the last step is passed.
	 */
	private int stepIndex;
	private RoutePoint matchedPoint;
	/**
	 * routeDistance and routeOffset are -1 when no matched point exists, which also makes
	 * startGuidance build an empty snapshot.
	 */
	private double routeDistance = -1;
	private double routeOffset = -1;
	/**
	 * lonScale at the last fix's latitude; it scales the fixed thresholds in this class (50, 500,
	 * 1000, 10000) to route distances.
	 */
	double scaleFactor;
	/**
	 * routeDistance at the last traffic evaluation; -1 forces the next evaluation.
	 */
	private double lastUpdateDistance = -1;
	/**
	 * The smallest matched offset seen, first seeded with the origin's distance from the path
	 * start; acceptsLocation uses it to widen the radius around the origin.
	 */
	private double minRouteDistance = Double.MAX_VALUE;

	/**
	 * Starts with lonScale at latitude 0 and an empty snapshot, so guidanceState is never null.
	 */
	RouteGuider(RouteController callbacks) {
		this.callbacks = callbacks;
		this.scaleFactor = LatLng.lonScale(0.0);
		this.startGuidance(null, -1, null, 0);
	}

	/**
	 * Returns 0 at step 0 and the float maximum past the last step or when speed is not positive.
	 * Otherwise it returns the time until the step comes within its lead distance, which is the
	 * larger of the step length and scaleFactor * speed * duration. Example: step at 1000, length
	 * 100, duration 5, speed 30, scaleFactor 1, offset 700 gives lead 150, base 150 and time 5.
	 * canAdvance treats 0 as reached.
	 */
	private double timeToNextStep(double routeOffset, double speed) {
		double timeToNextStep;
		if (stepIndex == 0) {
			timeToNextStep = 0.0;
		} else {
			if (stepIndex >= legs.length) {
				timeToNextStep = 3.4028234663852886E38;
			}
			else {
				GuidanceStep step = legs[stepIndex];
				stepDistanceFromStart(step);
				double length = step.getLength();
				length = Math.max(scaleFactor * speed * step.getDuration(), length);
				double baseDistance = stepDistanceFromStart(step) - length - routeOffset;
				if (baseDistance <= 0) {
					timeToNextStep = 0.0;
				} else if (speed > 0) {
					timeToNextStep = baseDistance / (scaleFactor * speed);
				} else {
					timeToNextStep = 3.4028234663852886E38;
				}
			}
		}
		return timeToNextStep;
	}

	/**
	 * Uses the fix's own route match when the location is a DriveAboutLocation; otherwise returns
	 * null, so updateMatchedPoint searches the route itself.
	 */
	private RoutePoint toMatchedPoint(Location l) {
		return (l instanceof DriveAboutLocation) ? ((DriveAboutLocation) l).getLocationFix() : null;
	}

	/**
	 * Announces the step at stepIndex once. Steps of non-zero type are announced at once with -1.
	 * Type 0 steps are announced only when the fix has a speed, the step is at most 5 away in
	 * time, and the remaining value is positive.
	 */
	private void announceUpcomingStep(double routeDistance) {
		if (!stepPending && stepIndex < legs.length) {
			GuidanceStep step = legs[stepIndex];
			
			if (step.getType() != 0) {
				callbacks.notifyStepUpdated(step, -1);
				stepPending = true;
			} else {
				if (lastLocation.hasSpeed()) {
					double speed = lastLocation.getSpeed();
					double time = timeToNextStep(routeDistance, speed);
					if (time <= 5.0) {
						int result = (int) guidanceState.getCurrentRoute().getTimeAt(step.getRouteStep().getPoint());
						double remaining = result - (speed * time + routeOffset);
						if (remaining > 0.0) {
							callbacks.notifyStepUpdated(step, (int) remaining);
							stepPending = true;
						}
					}
				}
			}
		}
	}

	/**
	 * The step point's route distance plus its end index; advanceStepIndex treats the step as
	 * passed once routeDistance reaches this value.
	 */
	private double stepDistanceFromStart(GuidanceStep step) {
		int pointIndex = step.getRouteStep().getPoint();
		double off = guidanceState.getCurrentRoute().getDistanceAt(pointIndex);
		return off + step.getEndIndex();
	}

	private void startGuidanceAt(RouteStep waypoint) {
		startGuidance(guidanceState.getRoutes(), guidanceState.getRouteIndexInternal(), waypoint, guidanceState.getTrafficStatus());
	}

	/**
	 * Tries the current stop, then the one before it, then scans every stop from the start, and
	 * returns null when none covers routeDistance.
	 */
	private RouteStep findCurrentWaypoint(double routeDistance) {
		RouteStep prevWp = guidanceState.getCurrentStep();
		if (!isWithinWaypointRange(prevWp, routeDistance)) {
			if ((prevWp == null || !isWithinWaypointRange(prevWp.getPreviousStep(), routeDistance))) {
				Trip path = guidanceState.getCurrentRoute();
				int i = 0;
				while (i < path.getStopCount()) {
					prevWp = path.getStop(i);
					if (isWithinWaypointRange(path.getStop(i), routeDistance)) {
						return prevWp;
					}
					i++;
				}
				return null;
			} else {
				prevWp = prevWp.getPreviousStep();
			}
		}

		return prevWp;
	}

	/**
	 * True only when end <= routeDistance <= start, where start is the stop's route distance and
	 * end is the next stop's, or 0 for the last stop. A null stop gives false.
	 */
	private boolean isWithinWaypointRange(RouteStep waypoint, double routeDistance) {
		if (waypoint == null) {
			return false;
		} else {
			Trip path = guidanceState.getCurrentRoute();

			double start = path.getDistanceAt(waypoint.getPoint());
			double end = 0.0;
			RouteStep nextWaypoint = waypoint.getNextStep();
			if (nextWaypoint != null) {
				end = path.getDistanceAt(nextWaypoint.getPoint());
			}
			return((end <= routeDistance && start >= routeDistance));
		}
	}

	private void advanceStepIndex(double routeDistance) {
		// Recounts from 0 over every step whose distance is at or below routeDistance, so
		// stepIndex becomes the first step still ahead. Steps at 100, 300 and 600 with distance
		// 350 give 2. stepPending is cleared only if the index changed.
		int potentialIndex = stepIndex;
		stepIndex = 0;
		while (stepIndex < legs.length && !(stepDistanceFromStart(legs[stepIndex]) > routeDistance)) {
			stepIndex++;
		}
		if (potentialIndex != stepIndex) {
			stepPending = false;
		}
	}

	// Re-evaluates the traffic status at most every 500 m of progress
	private void maybeReport() {
		// A negative lastUpdateDistance (as after setRoute) forces an evaluation; otherwise one
		// runs once progress is at least 500 * scaleFactor past the last one.
		if (!(lastUpdateDistance >= 0.0) || !(routeDistance - lastUpdateDistance < 500.0 * scaleFactor)) {
			lastUpdateDistance = routeDistance;
			if (changeTrafficStatus(computeTrafficLevel())) {
				callbacks.notifyRouteDetailsChanged();
			}
		}
	}

	private int computeTrafficLevel() {
		// No summed distance, either from missing traffic data or because the matched index lies
		// in no range, gives level 0.
		double[] segments = new double[6];
		double metersOfTraffic = sumSegmentDistance(segments);
		if (metersOfTraffic == 0.0) {
			return 0;
		} else {
			return classifyTraffic(segments, metersOfTraffic);

		}
	}

	/**
	 * Decides whether an unreliable fix should trigger a reroute, and only when rerouting is
	 * enabled. Fixes within minRouteDistance / scaleFactor plus accuracy of the origin are
	 * refused; off-road fixes get 50 more. Otherwise on-road fixes are accepted. Off-road fixes
	 * are accepted only when the raw fix has no route point within 50 * scaleFactor, or there is
	 * no route.
	 */
	private boolean acceptsLocation(DriveAboutLocation location) {
		boolean acceptsLocation = false;
		if (callbacks.isReroutingEnabled()) {
			Trip path = guidanceState.getCurrentRoute();
			if (path != null && path.getOrigin() != null) {
				double locationRange = (minRouteDistance / scaleFactor) + location.getAccuracy();
				double currentErrRadius = location.isOnRoad() ? locationRange : locationRange + 50.0;
				double distanceFromOrigin = location.distanceTo(path.getOrigin().getPoint());
				if (distanceFromOrigin < currentErrRadius) {
					return false;
				}
			}

			if (location.isOnRoad()) {
				acceptsLocation = true;
			} else {
				LatLng rawFix = location.getFixInfo();
				if (rawFix != null) {
					if (path != null) {
						double rawFixErrRadius = scaleFactor * 50.0;
						RoutePoint rawMatchedPoint = path.findNearest(rawFix, rawFixErrRadius);
						if (rawMatchedPoint == null || rawMatchedPoint.getOffset() > rawFixErrRadius) {
							acceptsLocation = true;
						}
					} else {
						acceptsLocation = true;
					}
				}
			}
		}

		return acceptsLocation;
	}

	/**
	 * Prefers the fix's route confidence against the configured minimum. Otherwise the matched
	 * offset divided by scaleFactor must be within max(50, 2 * accuracy); accuracy 40 allows 80.
	 * No fix or no match counts as unreliable.
	 */
	private boolean isLocationReliable() {
		boolean result;
		double threashold;
		if (lastLocation == null) {
			return false;
		} else {
			if (lastLocation.hasRouteConfidence()) {
				threashold = Settings2.getInstance().getMinRouteConfidence();
				result = lastLocation.getRouteConfidence() >= threashold;
			} else {
				if (matchedPoint != null) {
					threashold = Math.max(50.0, 2.0F * lastLocation.getAccuracy());
					result = matchedPoint.getOffset() / scaleFactor <= threashold;

				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Without routes, a route index, a stop or a matched distance, this stores an empty snapshot.
	 * Otherwise time to the stop is its point's route time minus routeOffset, and each later
	 * stop's getEndIndex is added for the destination. Stop time 600, offset 200 and later stops
	 * of 100 and 50 give 400 and 550. The boolean flag is set when the route duration exceeds that
	 * total by more than 200.
	 */
	private void startGuidance(Trip[] routes, int routeIndex, RouteStep waypoint, int trafficStatus) {
		if (routes == null || routeIndex < 0 || waypoint == null || routeDistance < 0) {
			guidanceState = new RouteProgress(routes, routeIndex, null, -1, -1, -1, -1, true, 0, false);
		} else {
			Trip route = routes[routeIndex];
			int timeToNextStep = (int) (route.getTimeAt(waypoint.getPoint()) - routeOffset);
			int etaSeconds = route.estimateTime(routeDistance);
			float timeToDestination = timeToNextStep;
			for (int i = waypoint.getIndex() + 1; i < route.getStopCount(); i++) {
				timeToDestination += (float) route.getStop(i).getEndIndex();
			}

			int legIndex;
			if(matchedPoint != null) {
				legIndex = matchedPoint.getIndex();
			} else {
				legIndex = -1;
			}
			boolean isOffPeakRoute = route.getDuration() - timeToDestination > 200.0f;
			guidanceState = new RouteProgress(routes, routeIndex, waypoint, legIndex, timeToNextStep, (int) timeToDestination, etaSeconds, isOffPeakRoute, trafficStatus, isLocationReliable());
		}
	}

	void setRoute(Trip[] routes, int routeIndex, boolean limitAdvance) {
		matchedPoint = null;
		routeDistance = 0.0;
		routeOffset = 0.0;
		lastUpdateDistance = -1.0f;
		stepIndex = 0;
		stepPending = false;
		minRouteDistance = Double.MAX_VALUE;
		// Every progress field is reset before the new snapshot is built, so startGuidance and
		// findCurrentWaypoint see distance 0 rather than the old route's values.
		startGuidance(routes, routeIndex, null, 0);
		RouteStep currentWaypoint = findCurrentWaypoint(0.0);
		setCurrentWaypoint(currentWaypoint);
		Trip route = guidanceState.getCurrentRoute();
		if (route.getOrigin() != null && route.getOrigin().getPoint() != null) {
			GeoPoint p = route.getOrigin().getPoint();
			// Lets acceptsLocation tolerate the gap between the origin point and the path start.
			minRouteDistance = route.getPath().getPoint(0).distanceTo(LatLng.fromGeoPoint(p));
		}
		legs = collectSteps(route);
		if (lastLocation != null) {
			updateMatchedPoint();
			// On a ferry route with an on-road fix at distance 0, the distance is nudged so steps
			// lying exactly at 0 count as passed.
			if(routeDistance == 0 && route.isFerry() && lastLocation.isOnRoad()) {
				routeDistance = 1.0E-5;
				advanceStepIndex(routeDistance);
			}

			setCurrentWaypoint(findCurrentWaypoint(routeDistance));
			changeTrafficStatus(computeTrafficLevel());
		}

		if (limitAdvance) {
			double speed;
			if (lastLocation == null || !lastLocation.hasSpeed()) {
				speed = 0.0;
			} else {
				speed = lastLocation.getSpeed();
			}
			// Skips every step already due at the current speed without announcing any of them.
			while (canAdvance(routeDistance, speed)) {
				stepIndex++;
			}
		}
		callbacks.notifyRouteChanged();
		// Without limitAdvance, progress is applied from 0 for a walking route or an off-road fix
		// that lies within 20 of the start.
		if (lastLocation != null && !limitAdvance &&
				routeOffset < 20.0 &&
				(route.isWalking() || !lastLocation.isOnRoad())) {
			updateProgress(0.0);
		}
	} 

	/**
	 * Reads lastLocation, so it needs a fix. The step index is recomputed unless the stop moved
	 * back to the previous one.
	 */
	private void updateProgress(double routeDistance) {
		RouteStep prevWp = findCurrentWaypoint(routeDistance);
		RouteStep firstWaypoint = guidanceState.getCurrentStep();
		if (prevWp != firstWaypoint) {
			if (firstWaypoint == null || prevWp != firstWaypoint.getPreviousStep()) {
				advanceStepIndex(routeDistance);
			}

			setCurrentWaypoint(prevWp);
			callbacks.notifyTrafficUpdated();
		}

		// stepIndex is -1 after an accepted unreliable fix; recounting restores it before stepping
		// forward.
		if (stepIndex < 0) {
			advanceStepIndex(routeDistance);
		}

		double speed = lastLocation.getSpeed();
		int initialStepIndex = stepIndex;

		// Skips every step already due, but only the last one passed is reported, and only while
		// routeDistance has not gone beyond it.
		while (canAdvance(routeDistance, speed)) {
			stepIndex++;
		}
	
		if (stepIndex > initialStepIndex) {
			stepPending = false;
			GuidanceStep step = legs[stepIndex - 1];

			if (routeDistance <= stepDistanceFromStart(step)) {
				int stepTime = (int) guidanceState.getCurrentRoute().getTimeAt(step.getRouteStep().getPoint()) - (int) routeOffset;
				callbacks.notifyStepChanged(step, stepTime);
			}
		}

		// Past the last step, traffic resets to 0 and the controller hears that the reroute
		// succeeded and the state changed; then the current stop is cleared.
		if (!(stepIndex >= legs.length)) {
			announceUpcomingStep(routeDistance);
		} else {
			if (changeTrafficStatus(0)) {
				callbacks.notifyRouteDetailsChanged();
			}

			callbacks.onRerouteSucceeded();
			callbacks.notifyStateChanged();
			setCurrentWaypoint(null);
		}
	}

	private boolean canAdvance(double routeOffset, double speed) {
		return timeToNextStep(routeOffset, speed) == 0.0;
	}

	/**
	 * Step work runs only after setRoute and while steps remain, but every fix still refreshes the
	 * snapshot and ticks. On an avoid-tolls route, an accurate fix more than 200 from the origin
	 * requests a reroute, as does an unreliable fix that acceptsLocation accepts.
	 */
	public void onLocationUpdate(Location location) {
		boolean callLocationListeners = false;
		boolean atDestination = false;

		lastLocation = (DriveAboutLocation) location;
		if (legs != null && stepIndex < legs.length) {

			Trip route = guidanceState.getCurrentRoute();
			boolean tollRoute = route.isAvoidTolls();
			if (tollRoute &&(lastLocation.isAccurate() &&
					route.getOrigin() != null) && lastLocation.distanceTo(route.getOrigin().getPoint()) > 200) {
				callLocationListeners = true;
			} 
			updateMatchedPoint();
			boolean reliable = isLocationReliable();
			if (!reliable && acceptsLocation(lastLocation)) {
				// An unreliable but acceptable fix drops all progress to -1 and asks for a
				// reroute from it.
				routeOffset = -1;
				routeDistance = -1;
				stepIndex = -1;
				stepPending = false;
				setCurrentWaypoint(null);
				callLocationListeners = true;
			}

			if (callLocationListeners) {
				callbacks.onRerouteRequested(lastLocation);
			}
			// An off-road fix near the destination sets atDestination, which skips the normal
			// progress update below.
			if (!lastLocation.isOnRoad()) {
				Trip currentRoute = guidanceState.getCurrentRoute();
				if (lastLocation.distanceTo(currentRoute.getDestination().getPoint()) < 100) {
					// Close to the destination: jump progress to the end of the path
					updateProgress(currentRoute.getDistanceAt(currentRoute.getPath().size() - 1));
					atDestination = true;
				} 
			}

			// An accepted unreliable fix reset routeDistance to -1, but reliable is false in that
			// case, so this update is skipped.
			if (reliable && lastLocation.isAccurate() && !atDestination) {
				updateProgress(routeDistance);
			}
		} 

		// Always rebuilds the snapshot so its times reflect the latest routeOffset.
		refreshCurrentWaypoint();
		if (matchedPoint != null && guidanceState.getCurrentStep() != null) {
			maybeReport();
		}

		callbacks.notifyTick();
	}

	public RouteProgress getGuidanceState() {
		return guidanceState;
	}

	/**
	 * Finds the traffic range that holds the matched index, then walks the path adding segment
	 * lengths until the configured radius (km * 1000 * scaleFactor) is reached or the ranges run
	 * out. Each length goes to its range's type in distByTraffic. Segments outside the current
	 * range still count toward the returned total. If no range holds the match, the result is 0.
	 */
	double sumSegmentDistance(double[] distByTraffic) {
		double distance = 0.0;
		Trip route = guidanceState.getCurrentRoute();

		if (route.computeHasTraffic() && matchedPoint != null) {
			Collection<ValueRange> segments = route.getTrafficRanges();
			if (segments != null) {
				int index = matchedPoint.getIndex();
				Iterator<ValueRange> i = segments.iterator();

				ValueRange segment = null;
				while (i.hasNext()) {
					ValueRange curr = i.next();
					if (curr.contains(index)) {
						segment = curr;
						break;
					}
				}
				if (segment == null) {
					return 0.0;
				}

				Polyline p = route.getPath();
				double dropOffDistance = Settings2.getInstance().getSearchRadiusKm() * 1000 * scaleFactor;
				while (distance < dropOffDistance) {
					double segmentLength = p.segmentLength(index);
					distance += segmentLength;
					if (segment.contains(index)) {
						distByTraffic[segment.getType()] += segmentLength;
					}

					index++;
					if (!segment.contains(index)) {
						if (!i.hasNext()) {
							break;
						} else {
							segment = i.next();
						}
					}
				}
			}
		}
		return distance;
	}

	/**
	 * Averages the weighted delay over all classified distance. It returns the first class in 1..3
	 * whose cumulative distance exceeds 1000 * scaleFactor while the average exceeds its penalty.
	 * Otherwise it returns 4 when class 0 covers under half the distance, else 5. Example: 2000 of
	 * class 1 only, scaleFactor 1, gives average 19 > 0.7 with 2000 > 1000, so class 1.
	 */
	int classifyTraffic(double[] byTraffic, double total) {
		double weightedOffPeakTime = 0.0;
		double assumedOffPeakTime = 0.0;
		for (int i = 0; i <= 4; i++) {
			double offPeakTime = byTraffic[i] * (speedCaps[4] / speedCaps[i] - 1.0F);
			weightedOffPeakTime += offPeakTime;
			assumedOffPeakTime += byTraffic[i];
		}
		double avgTrafficLevel = weightedOffPeakTime / assumedOffPeakTime;
		double startDistanceMeters = 1000.0 * scaleFactor;
		int trafficLevel = 5;
		double cumulativeDistanceBelowThreshold = 0.0;
		for (int i = 1; i < 4; i++) {
			cumulativeDistanceBelowThreshold += byTraffic[i];
			if (cumulativeDistanceBelowThreshold > startDistanceMeters && avgTrafficLevel > RouteGuider.trafficPenalties[i]) {
				return i;
			}
		}

		if (byTraffic[0] < assumedOffPeakTime * 0.5) {
			trafficLevel = 4;
		} 

		return trafficLevel;
	} 

	/**
	 * Rebuilds the snapshot only on an actual change and reports whether one happened; the status
	 * also indexes Trip.TRAFFIC_STATUS_NAMES for the log.
	 */
	boolean changeTrafficStatus(int newStatus) {
		boolean trafficChanged = false;
		if (newStatus != guidanceState.getTrafficStatus()) {
			MapsLog.logDebug("RouteGuider", "Changing traffic status to: " + Trip.TRAFFIC_STATUS_NAMES[newStatus]);
			startGuidanceWithStatus(newStatus);
			trafficChanged = true;
		}

		return trafficChanged;
	}

	private void startGuidanceWithStatus(int trafficStatus) {
		startGuidance(guidanceState.getRoutes(), guidanceState.getRouteIndexInternal(), guidanceState.getCurrentStep(), trafficStatus);
	}

	private void refreshCurrentWaypoint() {
		startGuidanceAt(guidanceState.getCurrentStep());
	}

	/**
	 * Concatenates the signs of each stop in stop order, skipping stops that have none.
	 */
	GuidanceStep[] collectSteps(Trip route) {
		List<GuidanceStep> steps = new ArrayList<GuidanceStep>();
		for (int i = 0; i < route.getStopCount(); i++) {
			List<GuidanceStep> curr = route.getStop(i).getSigns();
			if (curr != null) {
				steps.addAll(curr);
			}
		}
		return steps.toArray(new GuidanceStep[steps.size()]);
	}

	/**
	 * Compares by identity and rebuilds the snapshot only on a different stop.
	 */
	private void setCurrentWaypoint(RouteStep location) {
		if(guidanceState.getCurrentStep() != location) {
			startGuidanceAt(location);
		}
	}

	/**
	 * Recomputes scaleFactor from the fix, then uses the fix's own match if it belongs to the
	 * current route; otherwise it takes the nearest route point within 10000 * scaleFactor.
	 * routeOffset is the time at the match's path index plus the flat distance past that point
	 * divided by scaleFactor. No match sets both progress values to -1.
	 */
	private void updateMatchedPoint() {
		scaleFactor = LatLng.lonScale(lastLocation.getLatitude());
		matchedPoint = toMatchedPoint(lastLocation);
		Trip route = guidanceState.getCurrentRoute();
		if (matchedPoint == null || matchedPoint.getRoute() != route) {
			double errorRadius = 10000.0 * scaleFactor;
			matchedPoint = route.findNearest(LatLng.of(lastLocation.getLatitude(), lastLocation.getLongitude()), errorRadius);
		}

		if (matchedPoint != null) {
			routeDistance = route.getCumulativeDistance(matchedPoint);
			double time = route.getTimeAt(matchedPoint.getIndex());
			double flatDistance = route.getPath().getPoint(matchedPoint.getIndex()).distanceTo(matchedPoint.getLocation());
			routeOffset = time + flatDistance / scaleFactor;
			minRouteDistance = Math.min(minRouteDistance, matchedPoint.getOffset());
		} else {
			routeDistance = -1.0;
			routeOffset = -1.0;
		}
	} 

	public boolean hasCurrentWaypoint() {
		return (guidanceState.getCurrentStep() != null);
	} 
}
