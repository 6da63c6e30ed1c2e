/*
 * Waits for a directions response. onResume2 requests a route from the last location, and a
 * received route hands control on to WaitForActivityState. A failed response shows either a
 * waypoint choice or a fatal error. The singleton keeps a skip flag and the last seen travel mode
 * between calls.
 */
package app.navstate;

import app.navigation.DirectionsRequest;
import app.navigation.Trip;

import com.google.android.maps.driveabout.app.DebugLog;

import location.DriveAboutLocation;

/**
 * State for waiting until directions are loaded.
 */
public class WaitForDirectionsState extends NavigationStateBase {

  public static final WaitForDirectionsState INSTANCE
      = new WaitForDirectionsState();

  private WaitForDirectionsState() {
  }

  /**
   * When set, the next isTransient call returns true and clears it, a one-shot override.
   */
  boolean pendingSkip;

  @Override
  protected void handleDirectionsResponse(DirectionsRequest request) {
    // Ambiguous waypoints let the user pick from the suggestions instead of failing.
    if (request.isAmbiguousWaypoints()) {
      // Show UI for choosing suggested waypoints.
      navigationPanel.showListChoice(request.getSuggestedWaypoints(), true, true,
          new NavigationListener(this));
    } else {
      navigationView.clearRouteIndex();
      navigationPanel.hideProgress();
      int messageId = getErrorMessage(request);
      navigationPanel.showFatal(2131296413, messageId);
    }
  }

  @Override
  protected void showRoute(Trip trip, Trip[] routes) {
    stateManager.transitionTo(WaitForActivityState.INSTANCE, true);
  }

  @Override
  public boolean isTransient() {
    boolean result;
    if (pendingSkip) {
      result = true;
      pendingSkip = false;
    } else {
      result = super.isTransient();
    }
    return result;
  }

  @Override
  public String getName() {
    return "WAIT_FOR_DIRECTIONS";
  }

  @Override
  public void onResume2() {
    DriveAboutLocation lastLocation = navigationData.getLastLocation();
    routeController.requestRouteTo(lastLocation, navigationData.getWaypoints(), navigationData.getStepIndex(), navigationData.getOptions());

    DebugLog.log("i", !lastLocation.isAccurate());
    updateStatusBar();
  }

  /**
   * Starts at -1 so the first updateStatusBar call sets the satellite view, unless the mode is
   * itself -1.
   */
  private int lastTravelMode = -1;

  @Override
  protected void updateRouteList() {
  }

  @Override
  public void updateStatusBar() {
    boolean walking = false;
    int travelMode = navigationData.getStepIndex();
    if (travelMode == 2) {
      walking = true;
    }

    // Only a change of travel mode resets the satellite view: mode 2 turns it on, and any other
    // mode turns it off.
    if (travelMode != lastTravelMode) {
      setSatelliteView(walking);
    }

    lastTravelMode = travelMode;
    int icon = 2131296337;
    if (walking) {
      icon = 2131296338;
    }
    navigationView.setRouteIndex(icon);
  }

  @Override
  public void onRouteChanged() {
    if (navigationData.getCurrentRoute() != null) {
      showRoute(navigationData.getCurrentRoute(), navigationData.getRoutes());
    }
  }
}
