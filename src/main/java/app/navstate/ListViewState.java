package app.navstate;

import com.google.android.maps.driveabout.app.dx;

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
    navigationPanel.showNavigationData(navigationData);
  }

  @Override
  protected void onBuildMenu(dx menu) {
    // Keeps the base menu items and adds the navigate entry.
    super.onBuildMenu(menu);
    menu.b(R.id.menu_navigate);
  }

  @Override
  protected void onRoutesChanged(Trip newRoute, Trip[] newRoutes) {
    // The base handling runs first. The list is then rebound to the new current route so no step
    // of the previous route stays selected.
    super.onRoutesChanged(newRoute, newRoutes);
    
    navigationPanel.setListRoute(navigationData.getCurrentRoute());
    navigationPanel.clearListSelection();
  }

  @Override
  protected void changeStep(RouteStep oldWaypoint,
      RouteStep newWaypoint) {
    // The list selection follows the current step on every step change.
    navigationPanel.selectListStep(newWaypoint);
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
  public void onPrepare() {
    navigationPanel.hideStatsPanel();
    navigationPanel.showRoutePanel();
    navigationPanel.setListRoute(navigationData.getCurrentRoute());
    // Without a current step the selection is cleared rather than left on an earlier step.
    if (navigationData.getCurrentStep() != null) {
      navigationPanel.selectListStep(navigationData.getCurrentStep());
    } else {
      navigationPanel.clearListSelection();
    }
    navigationPanel.setDisplayMode(2);
  }

  @Override
  protected void onExit() {
    navigationPanel.setStatusText((CharSequence) null);
  }

  @Override
  protected void onRefresh(boolean newRoute) {
    // Do nothing.
  }
}
