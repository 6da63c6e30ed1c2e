/*
 * Singleton navigation state that shows the current route as a list on the navigation panel and
 * leaves the map where it is. On show it loads the route into the panel and then either highlights
 * the current step or scrolls to the top. A route change reloads the list and scrolls to the top,
 * and a step change is passed to the panel. Cleanup returns to DrivingState.
 */
package app.navstate;

import com.google.android.maps.driveabout.app.MenuVisibility;

import app.navigation.RouteStep;
import app.navigation.Trip;

/**
 * NavigationState for showing the list view.
 *
 */
public class ListViewState extends NavigationState {
  /** The single instance of ListViewState. */
  public static final ListViewState INSTANCE = new ListViewState();

  /**
   * Disallow external initialization of {@link ListViewState}.
   */
  private ListViewState() {
    // Do nothing.
  }

  @Override
  protected void onEnter() {
    navigationPanel.showRouteOverview(navigationData);
  }

  @Override
  protected void updateRouteMenuItem(MenuVisibility menu) {
    // The base class sets its menu visibility first, and the navigate item is then shown on top of
    // it.
    super.updateRouteMenuItem(menu);
    menu.showMenuItem(R.id.menu_navigate);
  }

  @Override
  protected void showRoute(Trip newRoute, Trip[] newRoutes) {
    // After the base handling, the panel is reloaded from navigationData's current route, not from
    // newRoute.
    super.showRoute(newRoute, newRoutes);
    
    navigationPanel.setRoute(navigationData.getCurrentRoute());
    navigationPanel.scrollToTop();
  }

  @Override
  protected void changeStep(RouteStep oldWaypoint,
      RouteStep newWaypoint) {
    navigationPanel.onStepChanged(newWaypoint);
  }

  @Override
  protected void onCleanup() {
    // Cleanup always returns to the DrivingState state.
    stateManager.switchTo(DrivingState.INSTANCE, true);
  }

  @Override
  public String getName() {
    return "LIST_VIEW";
  }

  @Override
  public void onShow() {
    navigationPanel.hideRouteSummary();
    navigationPanel.showInfoPanel();
    navigationPanel.setRoute(navigationData.getCurrentRoute());
    // With no current step there is nothing to highlight, so the list starts at its top.
    if (navigationData.getCurrentStep() != null) {
      navigationPanel.onStepChanged(navigationData.getCurrentStep());
    } else {
      navigationPanel.scrollToTop();
    }
    navigationPanel.switchView(2);
  }

  @Override
  protected void onExit() {
    // Clears info text left on the panel when this state is left.
    navigationPanel.setInfoText((CharSequence) null);
  }

  @Override
  protected void updateMapPosition(boolean newRoute) {
    // Do nothing.
  }
}
