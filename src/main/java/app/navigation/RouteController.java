/*
 * Coordinates route requests with guidance state. Location updates go to the RouteGuider and may
 * start a traffic refresh of the current trip. Whole-route requests from routeTo, routeFrom and
 * rerouting are kept in pendingRoute, while refreshes of single trips are kept on each Trip's
 * updateRequest. onRouteResponse matches each reply by identity against these: a pendingRoute
 * reply replaces the route list, a trip reply replaces that one trip, and any other reply is
 * dropped. Failures and state changes reach listeners through the synchronized notify methods,
 * which share the controller's lock with addListener.
 */
package app.navigation;

import android.location.Location;
import android.os.Debug;
import android.os.SystemClock;
import app.core.RouteSettings;
import app.core.Settings2;
import app.diagnostics.MapsLog;
import app.event.EventLog;
import app.eventlog.GuidanceEvent;
import java.util.ArrayList;
import java.util.List;
import location.DriveAboutLocation;

/**
 * Holds guidance state in a RouteGuider, tracks one outstanding whole-route request in
 * pendingRoute, and tracks per-route update requests through each Trip's updateRequest.
 */
class RouteController {

    /**
     * Null when no whole-route request is outstanding; compared by identity in onRouteResponse.
     */
    private DirectionsRequest pendingRoute;
    private final Router router;
    private final List listeners;
    private RouteGuider state;
    /**
     * Volatile because it can be written and read from different threads.
     */
    private volatile boolean reroutingEnabled;
    /**
     * When set, the next location update is recorded with method tracing, and the flag is then
     * cleared.
     */
    private volatile boolean tracing;
    private final Thread thread;

    RouteController(Router router, Thread thread) {
        this.reroutingEnabled = true;
        this.router = router;
        this.listeners = new ArrayList();
        this.state = new RouteGuider(this);
        this.thread = thread;
    }

    private void clearPendingRoute(int actionType) {
        // Only a request with the matching action code is cleared, so a reroute outcome leaves an
        // unrelated routeTo request pending.
        if (pendingRoute != null && pendingRoute.getAction() == actionType) {
            pendingRoute = null;
        }
    }

    private void handleRouteUpdate(DirectionsRequest request, int routeIndex) {
        // Replies with action 1 are background refreshes: their failures are not reported, and a
        // success is applied only while a current waypoint exists or for other actions.
        boolean fromDefaultLabel = request.getAction() == 1;
        RouteProgress state = this.state.getGuidanceState();
        Trip[] routes = state.getRoutes();
        if (request.isSuccess()) {
            if (this.state.hasCurrentWaypoint() || !fromDefaultLabel) {
                MapsLog.logDebug("NavigationInternal", "Received route update: actionType:" + request.getAction()
                        + " routes number:" + request.getRoutes().length);
                Trip route = request.getRoutes()[0];
                Trip oldRoute = routes[routeIndex];
                // The replacement trip keeps the old trip's label.
                if (oldRoute.getLabel() != null) {
                    route.setLabel(oldRoute.getLabel());
                }
                routes[routeIndex] = route;
                // Writes into the route array held by the guidance state and keeps the current
                // route index.
                this.state.setRoute(routes, state.getRouteIndexInternal(), true);
            }
        } else if (!fromDefaultLabel) {
            notifyRouteFailed(request);
        }
    }

    private boolean isSignificantlyLonger(Trip altRoute, Trip primaryRoute) {
        double allowedFactor = Settings2.get().getMaxAlternateDurationRatio();
        // Example: with a ratio of 1.5 and a 600 s primary route, a 1000 s alternative exceeds 900
        // s and counts as longer.
        return altRoute.getDuration() > allowedFactor * primaryRoute.getDuration();
    }

    private void handleNewRoutes(DirectionsRequest request) {
        this.pendingRoute = null;
        if (request.isSuccess()) {
            Trip[] selectedRoutes;
            Trip[] routes = request.getRoutes();
            MapsLog.logDebug("NavigationInternal", "New routes received: " + routes.length);
            // The first route is dropped when it is longer than the ratio times the second route
            // and the second route has exactly two waypoints; three routes then leave two.
            if (routes.length >= 2 && routes[1].getWaypoints().length == 2 && isSignificantlyLonger(routes[0], routes[1])) {
                selectedRoutes = new Trip[(routes.length - 1)];
                System.arraycopy(routes, 1, selectedRoutes, 0, selectedRoutes.length);
            } else {
                selectedRoutes = routes;
            }
            // Assumes that a successful reply carries at least one route.
            this.state.setRoute(selectedRoutes, 0, selectedRoutes[0].isBicycle());
            return;
        }
        notifyRouteFailed(request);
    }

    private void applyDefaultLabel() {
        // No trip refresh starts while a whole-route request is outstanding, and at most one runs
        // per trip.
        if (this.pendingRoute == null) {
            Trip currentRoute = this.state.getGuidanceState().getCurrentRoute();
            if (currentRoute.getUpdateRequest() == null && this.state.hasCurrentWaypoint()) {
                currentRoute.setUpdateRequest(this.router.requestRoute(currentRoute, 1));
            }
        }
    }

    private final void checkThread() {
        // No thread check is performed.
    }

    synchronized void notifyRouteChanged() {
        RouteProgress currentState = this.state.getGuidanceState();
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onGuidanceStart(currentState);
        }
    }

    public void onLocationUpdate(Location location) {
        checkThread();
        if (this.tracing) {
            Debug.startMethodTracing(NavigationConstants.TRACE_FILE);
        }
        this.state.onLocationUpdate(location);
        long now = SystemClock.uptimeMillis();
        RouteSettings settings = Settings2.get();
        Trip currentRoute = this.state.getGuidanceState().getCurrentRoute();
        // Only traffic-flagged current routes are refreshed, and only while rerouting is enabled.
        if (currentRoute != null && currentRoute.hasTrafficFlag() && this.reroutingEnabled) {
            boolean elapsed;
            // Seconds are converted to milliseconds: a trip created at uptime 10000 with a 300 s
            // refresh period becomes due after 310000.
            if (now > currentRoute.getCreatedAt() + settings.getTrafficRefreshSeconds() * 1000) {
                elapsed = true;
            } else {
                elapsed = false;
            }
            if (elapsed) {
                boolean severe;
                if (now > currentRoute.getCreatedAt() + settings.getTrafficExpirySeconds() * 1000) {
                    severe = true;
                } else {
                    severe = false;
                }
                // Past the expiry time, traffic data still on the trip is discarded and the status
                // is set to 0, and then a refresh is requested.
                if (severe && currentRoute.computeHasTraffic()) {
                    MapsLog.logDebug("NavigationInternal", "Traffic data has timed out.");
                    currentRoute.reset();
                    this.state.changeTrafficStatus(0);
                }
                applyDefaultLabel();
            }
        }
        if (this.tracing) {
            Debug.stopMethodTracing();
            this.tracing = false;
        }
    }

    public void onLegChanged(Trip route) {
        checkThread();
        int index = -1;
        Trip[] routes = this.state.getGuidanceState().getRoutes();
        for (int i = 0; i < routes.length; i++) {
            // Matches by identity, so an equal but distinct trip is ignored.
            if (routes[i] == route) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // Direct-only trips get a refresh with action 3 unless one is already in flight.
            if (route.isDirectOnly() && route.getUpdateRequest() == null) {
                route.setUpdateRequest(this.router.requestRoute(route, 3));
            }
            this.state.setRoute(routes, index, true);
        }
    }

    synchronized void notifyStepChanged(GuidanceStep newStep, int index) {
        EventLog.record(new GuidanceEvent(newStep));
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onStepChanged(newStep, index);
        }
    }

    public void onRouteResponse(DirectionsRequest request) {
        checkThread();
        // Identity check: a cancelled or replaced request no longer matches.
        if (request == this.pendingRoute) {
            handleNewRoutes(this.pendingRoute);
            return;
        }
        Trip[] routes = this.state.getGuidanceState().getRoutes();
        if (routes != null) {
            for (int i = 0; i < routes.length; i++) {
                if (routes[i].getUpdateRequest() == request) {
                    // Cleared before handling so that a later refresh of this trip can be
                    // requested.
                    routes[i].setUpdateRequest((DirectionsRequest) null);
                    handleRouteUpdate(request, i);
                    return;
                }
            }
        }
        // Reached for replies that match neither the pending request nor any trip's refresh.
        MapsLog.logDebug("NavigationInternal", "Dropping route response: " + request);
    }

    synchronized void addListener(RouteGuidanceListener listener) {
        // A listener added twice is notified only once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void onRerouteRequested(DriveAboutLocation location) {
        checkThread();
        if (this.reroutingEnabled) {
            RouteProgress currentState = this.state.getGuidanceState();
            if (currentState == null || currentState.getCurrentRoute() == null) {
                MapsLog.logDebug("NavigationInternal", "Not rerouting: no current route");
            } else if (this.pendingRoute == null) {
                MapsLog.logDebug("NavigationInternal", "Rerouting!");
                this.pendingRoute = this.router.requestRouteFromLocation(location, currentState.getCurrentRoute(), 4);
                notifyRerouted();
            }
        }
    }

    public void routeFrom(DriveAboutLocation location, Trip route) {
        checkThread();
        // Replaces pendingRoute without cancelling the earlier request, so that request's reply
        // will be dropped.
        this.pendingRoute = this.router.requestRouteFromLocation(location, route, 2);
    }

    public void routeTo(DriveAboutLocation location, Waypoint[] destinations, int travelMode, int optionFlags, RouteOption[] options) {
        checkThread();
        this.pendingRoute = this.router.requestRouteWithWaypoints(location, destinations, travelMode, optionFlags, options);
    }

    public void setReroutingEnabled(boolean enabled) {
        this.reroutingEnabled = enabled;
    }

    synchronized void notifyRouteDetailsChanged() {
        RouteProgress currentState = this.state.getGuidanceState();
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onOffRoute(currentState);
        }
    }

    synchronized void notifyStepUpdated(GuidanceStep step, int index) {
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onStepProgress(step, index);
        }
    }

    synchronized void notifyRouteFailed(DirectionsRequest request) {
        RouteProgress currentState = this.state.getGuidanceState();
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onRouteResponse(request, currentState);
        }
        // A null request, as sent by onNetworkError, still notifies listeners but skips the
        // logging.
        if (request != null) {
            if (request.isNoSuggestion()) {
                MapsLog.logDebug("NavigationInternal", "Destination not found");
            } else if (request.isAmbiguousWaypoints()) {
                MapsLog.logDebug("NavigationInternal", "Refinements required");
            } else if (request.isNotFound()) {
                MapsLog.logDebug("NavigationInternal", "No routing coverage");
            } else if (request.isRetry()) {
                MapsLog.logDebug("NavigationInternal", "No routes found");
            } else {
                MapsLog.logDebug("NavigationInternal", "Other routing failure");
            }
        }
    }

    synchronized void notifyTrafficUpdated() {
        RouteProgress currentState = this.state.getGuidanceState();
        // Listeners are notified only while there is a current step.
        if (currentState.getCurrentStep() != null) {
            for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
                listener.onGuidanceStop(currentState);
            }
        }
    }

    synchronized void notifyTick() {
        RouteProgress currentState = this.state.getGuidanceState();
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onRerouteNeeded(currentState);
        }
    }

    synchronized void notifyStateChanged() {
        RouteProgress currentState = this.state.getGuidanceState();
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onArrival(currentState);
        }
    }

    synchronized void notifyRerouted() {
        RouteProgress currentState = this.state.getGuidanceState();
        for (RouteGuidanceListener listener : (List<RouteGuidanceListener>) this.listeners) {
            listener.onStateChanged(currentState);
        }
    }

    public void onNetworkError() {
        checkThread();
        MapsLog.logDebug("NavigationInternal", "Network error");
        notifyRouteFailed(null);
    }

    boolean isReroutingEnabled() {
        return this.reroutingEnabled;
    }

    public void applyLabels() {
        Trip[] routes = this.state.getGuidanceState().getRoutes();
        // None before the first route arrives (connectivity back before any reply).
        if (routes == null) {
            return;
        }
        for (Trip route : routes) {
            // The same direct-only refresh as onLegChanged, applied to every trip.
            if (route.isDirectOnly() && route.getUpdateRequest() == null) {
                route.setUpdateRequest(this.router.requestRoute(route, 3));
            }
        }
    }

    /**
     * The pending request is taken out of the queue; a response that still arrives no longer
     * matches pendingRoute and is dropped in onRouteResponse.
     */
    public void cancelPendingRoute() {
        checkThread();
        if (this.pendingRoute != null) {
            this.pendingRoute.cancel();
            this.pendingRoute = null;
        }
    }

    public void onRerouteSucceeded() {
        // Clears only a pending request with action 4, the code that onRerouteRequested issues.
        clearPendingRoute(4);
    }

    public void onRerouteFailed() {
        clearPendingRoute(5);
    }
}
