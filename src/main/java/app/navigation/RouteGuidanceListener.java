/*
 * Callbacks for guidance events: step changes and step progress with a field index, plus state,
 * route response, start, stop, reroute, arrival and off-route updates carrying RouteProgress.
 */
package app.navigation;

public interface RouteGuidanceListener {
	
	void onStepChanged(GuidanceStep step, int fieldIndex);
	
	void onStateChanged(RouteProgress driveInfo);
	
	void onRouteResponse(DirectionsRequest dr, RouteProgress driveInfo);
	
	void onStepProgress(GuidanceStep step, int fieldIndex);
	
	void onGuidanceStart(RouteProgress driveInfo);
	
	void onGuidanceStop(RouteProgress driveInfo);
	
	void onRerouteNeeded(RouteProgress driveInfo);
	
	void onArrival(RouteProgress driveInfo);
	
	void onOffRoute(RouteProgress driveInfo);
}
