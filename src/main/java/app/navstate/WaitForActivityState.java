package app.navstate;

import com.google.android.maps.driveabout.app.NavigationView;

/**
 * NavigationState used while waiting for the activity.
 */
public class WaitForActivityState extends NavigationStateBase {
  public static final WaitForActivityState INSTANCE =
      new WaitForActivityState();

  /**
   * Disallow external initialization of {@link WaitForActivityState}.
   */
  private WaitForActivityState() {
    // Do nothing.
  }

  @Override
  public String getName() {
    return "WAIT_FOR_ACTIVITY_STATE";
  }

  @Override
  public void onReset() {
    // The view is reset before onPrepare so that waiting starts on a freshly reset view.
    navigationView.reset(true);
    onShow();
  }

  @Override
  public void onShow() {
    navigationView.startWaiting();
    navigationPanel.hideProgress();
  }

  @Override
  public void onHide() {
    // The panel data is updated only once a location exists.
    if (navigationData.getLastLocation() != null) {
      navigationPanel.showRouteSummary(navigationData);
    }
    if (navigationView.isWaiting()) {
      navigationPanel.refreshLayout();
    }
  }

  @Override
  public void onResumed() {
    // Switches to DrivingState only when the panel is a NavigationView.
    if (navigationPanel instanceof NavigationView) {
      stateManager.switchTo(DrivingState.INSTANCE, true);
    }
  }
}
