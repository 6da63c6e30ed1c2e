package app.navstate;

import app.navigation.RouteOption;
import com.google.android.maps.driveabout.app.DebugLog;
import com.google.android.maps.driveabout.app.RouteListener;

/**
 * Receives the options from the route change dialog, detects if the user
 * changed any options and if so requests new routes.
 */
class RouteChangeListener implements RouteListener {
  /** Outer instance this class is an inner class of. */
  final RouteOverviewState owner;
  
  /** The boolean options shown in the dialog before editing. */
  final RouteOption[] oldOptions;
  
  /** The remaining options that are not edited in the dialog. */
  final RouteOption[] valueOptions;

  /**
   * Create a new listener with the shown and the remaining options.
   * 
   * @param origRoutes copy of original route options
   * @param valueOptions route options displayed as a list of fixed values
   */
  RouteChangeListener(RouteOverviewState state,
      RouteOption[] origRoutes, RouteOption[] valueOptions) {
    this.owner = state;
    this.oldOptions = origRoutes;
    this.valueOptions = valueOptions;
  }

  @Override
  public void onRoutesUpdated(RouteOption[] routes) {
    // Check to see if anything changed...
    boolean changed = false;
    StringBuilder diff = new StringBuilder();
    // routes must be in the same order as oldOptions and at least as long. Only the first
    // oldOptions.length entries are compared and copied.
    for (int i = 0; i < oldOptions.length; i++) {
      if (!oldOptions[i].equals(routes[i])) {
        changed = true;
        if (diff.length() != 0) {
          diff.append(",");
        }
        // For two changed options the diff reads first:second,first:second.
        diff.append(routes[i].getFirst() + ":" + routes[i].getSecond());
      }
    }

    // Nothing is logged or requested when every option is unchanged.
    if (changed) {
      DebugLog.log("R", diff.toString());
      // routeChanged is set before the request so that onRoutesChanged treats the reply as an
      // options change.
      owner.routeChanged = true;
      owner.showMessage(R.string.routes_updated);

      // Combine the edited options with the remaining ones.
      RouteOption[] options = new RouteOption[oldOptions.length
                                              + valueOptions.length];
      // Edited boolean options come first, then the untouched value options. For example, 3 + 2
      // options give an array of 5.
      System.arraycopy(routes, 0, options, 0, oldOptions.length);
      System.arraycopy(valueOptions, 0, options, oldOptions.length,
          valueOptions.length);

      owner.routeController.requestRoute(
          owner.navigationData.getLastLocation(), owner.currentRoute, options);
    }
  }
}
