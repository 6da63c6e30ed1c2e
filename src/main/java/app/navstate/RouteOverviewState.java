package app.navstate;

import android.os.Bundle;

import app.navigation.DirectionsRequest;
import app.navigation.LocalizedOptions;
import app.navigation.RouteOption;
import app.navigation.RoutePoint;
import app.navigation.SnappedWaypoint;
import app.navigation.Trip;
import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.app.RouteListener;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import geo.LatLng;
import geo.LayerInfoSource;

/**
 * State for displaying an overview of one or more routes together with
 * the statistics of the selected route.
 */
public class RouteOverviewState extends NavigationState {
  /** The single instance of the state class. */
  public static final RouteOverviewState INSTANCE = new RouteOverviewState();

  /** Set when route options were changed and new routes were requested. */
  boolean routeChanged;

  /** Set when all routes were requested. */
  private boolean routeChangePending;
  
  /** The route being displayed in this state. */
  Trip currentRoute;
  
  /** True if state is displaying multiple routes. */
  private boolean routeMode;
  
  /** Stored routes for this state. */
  private Trip[] routes;

  /** Flag indicating that the routes on the map need to be refreshed. */
  private boolean needsRefresh;

  /** Flag tracking route mode across suspend and restore. */
  private boolean savedRouteMode;
  
  /** State transition that is pending server response. */
  private StateTransition pendingTransition;
  
  /**
   * Disallow clients from creating instances of {@link RouteOverviewState}.
   */
  private RouteOverviewState() {
    // Do nothing.
  }

  /**
   * Shows a message on the panel that stays until {@link #clearPending} (while routes are awaited).
   */
  void showMessage(int resource) {
    navigationPanel.showMessage(context.getString(resource), true);
  }

  /** Clears the message shown by {@link #showMessage(int)}. */
  private void clearPending() {
    navigationPanel.showMessage("", false);
  }

  /**
   * Flush the route statistics to the navigation panel.
   */
  private void flushPendingStats() {
    Trip[] routesDisplayed;
    // Outside route mode the stats get a one-element array holding only the current route.
    if (routeMode) {
      routesDisplayed = routes;
    } else {
      routesDisplayed = new Trip[] { currentRoute };
    }

    navigationPanel.showRoutes(currentRoute, routesDisplayed, true);
    navigationPanel.showRouteSegments(currentRoute);
  }

  /**
   * Determine if two routes have same set of waypoints.
   * 
   * @param oldRoute route whose points need to be checked
   * @param newRoute route whose points need to be checked against oldRoute
   * @return {@code true} if {@code oldRoute} and {@code newRoute} have same
   *         set of waypoints
   */
  private boolean sameRouteSteps(Trip oldRoute, Trip newRoute) {
    SnappedWaypoint[] oldPoints = oldRoute.getWaypoints();
    SnappedWaypoint[] newPoints = newRoute.getWaypoints();
    // Routes match only when they have the same number of waypoints and equal points in the same
    // order.
    if (oldPoints.length == newPoints.length) {
      for (int i = 0; i < oldPoints.length; i++) {
        if (!oldPoints[i].getPoint().equals(newPoints[i].getPoint())) {
          return false;
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Update the options indicator in the navigation panel based on the
   * boolean options of the current route.
   */
  private void updateTravelModeIcon() {
    // A null route, or one with no boolean option counted, hides the indicator.
    boolean enable = (currentRoute != null &&
        LocalizedOptions.getInstance().countBoolean(
            currentRoute.getOptions()) > 0);
    navigationPanel.setToggleState(enable);
  }

  /**
   * Lookup corresponding route in newRoutes by comparing waypoints.
   * 
   * @param curRoute current route
   * @param newRoutes new routes
   * @return corresponding route, or null if no equal route is found
   */
  private Trip findMatchingRoute(Trip curRoute, Trip newRoutes[]) {
    // Returns the first match in array order, so later routes with the same waypoints are never
    // chosen.
    for (int i = 0; i < newRoutes.length; i++) {
      if (sameRouteSteps(curRoute, newRoutes[i])) {
        return newRoutes[i];
      }
    }

    return null;
  }

  @Override
  protected void onEnter() {
    if (routeMode) {
      navigationPanel.showRoutes(currentRoute, routes);
    } else {
      navigationPanel.showRouteOverview(navigationData);
    }
  }

  @Override
  protected void prepareSearch(Bundle state, LayerInfoSource overlay) {
    SearchActivity.saveViewport(state, navigationData, overlay);
  }

  @Override
  protected void onExit() {
    navigationPanel.setInfoText((CharSequence) null);
  }

  @Override
  protected void handleMapClick(LatLng nearest) {
    if (nearest == null) {
      return;
    }

    // Search distance derived from the current zoom level.
    double latDelta = 0.15625
        * Math.pow(2.0, 30.0F - navigationView.getMapView().getCamera().getZoom());

    // Example: with getCamera().getZoom() at 20 the delta is 0.15625 * 2^10 = 160. Each increase of one
    // halves it.
    Trip nearestTrip = null;
    // Outside route mode nearestTrip stays null, so a location never changes the selected route.
    if (routeMode) {
      double min = Double.MAX_VALUE;

      for (int i = 0; i < routes.length; i++) {
        Trip path = routes[i];
        // A route with no point within latDelta gives null and takes no part in the comparison.
        RoutePoint r = path.findNearest(nearest, latDelta);
        if (r != null) {
          double distance = r.getOffset();

          // Make the current route a little sticky.
          if (path == currentRoute) {
            distance *= 0.8;
          }

          if (distance < min) {
            min = distance;
            nearestTrip = path;
          }
        }
      }
    }

    // setRoute is called only when a different route wins, which avoids redrawing the stats for
    // the same route.
    if (nearestTrip != null && nearestTrip != currentRoute) {
      onTripChanged(nearestTrip);
    }
  }

  @Override
  protected void selectMarker(LayerUpdate layer) {
    // Do nothing.
  }

  @Override
  public void onTripChanged(Trip route) {
    // currentRoute must be set before the stats flush and onEnter, because both read it.
    currentRoute = route;
    flushPendingStats();
    onEnter();
  }

  @Override
  public void showRoute(Trip newRoute, Trip[] newRoutes) {
    // A pending all-routes request takes precedence over an options change. Only one of the two
    // flags is consumed per callback.
    clearPending();
    
    // If the route change actually is a add or remove handle our internal
    // route mode as well.
    if (routeChangePending) {
      routeChangePending = false;
      // A single returned route leaves route mode unchanged. Route mode is entered only when more
      // than one comes back.
      if (newRoutes.length > 1) {
        routeMode = true;
        routeController.setSingleRouteMode(false);
      }
    } else if (routeChanged) {
      routeChanged = false;
      // Edited options that produce a single route drop the state out of route mode.
      if (routeMode && newRoutes.length == 1) {
        routeMode = false;
        routeController.setSingleRouteMode(true);
      }
    }
    
    needsRefresh = true;

    // Attempt to locate the current route.
    currentRoute = (currentRoute != null) ?
        findMatchingRoute(currentRoute, newRoutes) : null;
    // Falls back to newRoute when there was no current route or none of the new routes has the
    // same waypoints.
    if (currentRoute == null) {
      currentRoute = newRoute;
    }

    routes = newRoutes;

    // The stats, buttons and icon are refreshed only after currentRoute and routes both hold the
    // new values.
    flushPendingStats();
    updateButtons();
    updateTravelModeIcon();

    // Resume loading when multiple routes are displayed.
    if (routeMode) {
      routeController.resumeLoading();
    }
    
    // A transition held back by isTransitionAllowed is replayed once the current route is no longer
    // direct-only, and is then dropped.
    if (!currentRoute.isDirectOnly() && pendingTransition != null) {
      stateManager.applyTransition(pendingTransition);
      pendingTransition = null;
    }
  }

  @Override
  protected void handleDirectionsResponse(DirectionsRequest directionsRequest) {
    super.handleDirectionsResponse(directionsRequest);
    clearPending();
  }

  @Override
  protected void onCleanup() {
    // Do nothing.
  }

  @Override
  protected void updateMapPosition(boolean newRoute) {
    if (navigationData.getCurrentRoute() != null) {
      // The map redraws only for a new route or when needsRefresh is set. Clearing the flag means
      // repeated refreshes draw once.
      if (newRoute || needsRefresh) {
        needsRefresh = false;
        if (routeMode) {
          navigationView.getMapView().fitRouteSteps(navigationData);
        } else {
          navigationView.getMapView().animateToRouteBounds(navigationData);
        }
      }
    }
  }

  @Override
  public void onRouteRequest() {
    // When alternates can be requested, route mode is entered later in onRoutesChanged. Otherwise
    // the routes already in navigationData are shown at once.
    if (navigationData.isReroutePending()) {
      // handle the case where all routes are re-requested.
      routeChangePending = true;
      showMessage(R.string.request_all_routes);
      routeController.requestReroute(navigationData.getLastLocation(),
          navigationData.getCurrentRoute());
    } else {
      // handle the simple case where additional routes are requested.
      routeController.setSingleRouteMode(false);
      routeMode = true;
      needsRefresh = true;

      onEnter();
      updateMapPosition(false);
      
      // Set the route information from the navigation data.
      currentRoute = navigationData.getCurrentRoute();
      routes = navigationData.getRoutes();
      
      // Flush the statistics to the panel.
      flushPendingStats();
      
      routeController.resumeLoading();
    }

    // This runs in both branches. With routeMode or routeChangePending set it disables further
    // requests.
    updateButtons();
  }

  @Override
  public void onRouteShare() {
    LocalizedOptions localizedOptions = LocalizedOptions.getInstance();
    
    // Requires a current route: a null currentRoute throws here.
    RouteOption[] options = currentRoute.getOptions();
    // Only boolean options go to the dialog. The remaining options travel with the listener so
    // they can be appended unchanged.
    RouteOption[] boolOptions = localizedOptions.booleanOnly(options);
    RouteOption[] valueOptions = localizedOptions.nonBooleanOnly(options);
    
    RouteListener listener = new RouteChangeListener(this,
        boolOptions, valueOptions);
    navigationPanel.showMultiChoice(boolOptions, listener);
  }

  @Override
  protected void updateButtons() {
    // Requests are enabled only outside route mode with nothing pending, and only if alternates
    // can be requested or more than one route is already stored.
    boolean canRequestRoutes = !routeMode && !routeChangePending
        && (navigationData.isReroutePending()
            || (routes != null && routes.length > 1));
    navigationPanel.setRequestRoutesEnabled(canRequestRoutes);
  }

  @Override
  public void onReset() {
    routeMode = false;
    onShow();
  }

  @Override
  public String getName() {
    return "ROUTE_OVERVIEW";
  }

  @Override
  public void onShow() {
    needsRefresh = true;
    
    navigationPanel.switchView(3);
    navigationPanel.showInfoPanel();
    navigationPanel.showRouteSummary(navigationData);
    navigationPanel.showHint();
    navigationPanel.setToggleState(true);

    // Sync state with navigation data.
    routes = navigationData.getRoutes();
    currentRoute = navigationData.getCurrentRoute();
    updateButtons();
    updateTravelModeIcon();

    // The stats are not flushed until the route is ready.
    if (navigationData.isRouteReady()) {
      flushPendingStats();
    }
  }

  @Override
  public void exitState() {
    // If the current route was updated, sync up model data to match it.
    if (currentRoute != navigationData.getCurrentRoute()) {
      routeController.setTrip(currentRoute);
    }

    // Always turn off route mode when leaving route overview.
    routeController.setSingleRouteMode(true);
    
    // super.exitState runs while currentRoute and routes still hold their values.
    super.exitState();
    
    // From here both fields stay null until they are set again.
    currentRoute = null;
    routes = null;
  }

  @Override
  public void onHide() {
    navigationPanel.hideRouteSummary();
    navigationPanel.hideHint();
    navigationPanel.hideToggle();
    navigationPanel.hideInfoPanel();
    navigationPanel.hideStepPanel();
  }

  @Override
  public void onRestore() {
    needsRefresh = true;
    // Route mode survives a suspend only through the value copied in onSave. Without a prior save,
    // restore yields false.
    routeMode = savedRouteMode;
    if (routeMode) {
      // Single-route mode is turned off only when restoring into route mode.
      updateButtons();
      routeController.resumeLoading();
      routeController.setSingleRouteMode(false);
    }

    flushPendingStats();
    updateTravelModeIcon();

    onEnter();
  }

  @Override
  public void onSave() {
    savedRouteMode = routeMode;
  }

  @Override
  protected boolean handleBack() {
    // Back cancels, in this order, a deferred transition, a pending all-routes request, then an
    // options change. It returns false only when none of these is pending.
    if (pendingTransition != null) {
      clearPending();
      pendingTransition = null;
      return true;
    } else if (routeChangePending) {
      clearPending();
      // Cancelling an all-routes request leaves route mode and re-enables the request button
      // directly.
      routeMode = false;
      navigationPanel.setRequestRoutesEnabled(true);
      routeChangePending = false;
      return true;
    } else if (routeChanged) {
      routeController.cancelRequest();
      clearPending();
      routeChanged = false;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isTransitionAllowed(StateTransition desired) {
    // While the current route is direct-only, every transition is deferred. Only the latest one is
    // kept, and onRoutesChanged replays it.
    if (currentRoute != null && currentRoute.isDirectOnly()) {
      showMessage(R.string.route_overview_waiting);
      pendingTransition = desired;
      return false;
    }
    
    return true;
  }
}
