package app.navstate;

import android.os.Bundle;

import app.navigation.RouteStep;
import app.navigation.Trip;
import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.vector.Camera;
import geo.LayerInfoSource;

/**
 * A state in which the user can move the map freely.
 */
public class FreeMovementState extends NavigationState {
  /** The single instance of this class. */
  public static final FreeMovementState INSTANCE = new FreeMovementState();

  /** Map camera saved by onSave and restored by onRestore. */
  private Camera savedCamera;

  /** Set when an exit was requested; handled on the next refresh. */
  private boolean pendingExit;

  /**
   * Disallow external initialization of {@link FreeMovementState}.
   */
  private FreeMovementState() {
    // Do nothing.
  }

  @Override
  protected void onCleanup() {
    navigationPanel.hideRouteSummary();
    stateManager.switchTo(DrivingState.INSTANCE, true);
  }

  @Override
  protected void handleDrag(float dx, float dy) {
    updateStepButtons();
  }

  @Override
  protected void changeStep(RouteStep oldStep, RouteStep newStep) {
    // A null old step marks a new route, and the panel then always follows the new step. Otherwise
    // it follows only if the old step was the selected one, so a different user selection is kept.
    boolean newRoute = (oldStep == null);
    if (newRoute || oldStep == navigationView.getSelectedStep()) {
      selectStep(newStep);
    }
  }

  @Override
  protected void onExitRequested() {
    navigationView.setSelectedStep(null);
    // The route is not redrawn here but on the next refresh, after the selection has been cleared.
    pendingExit = true;
  }

  @Override
  protected void onBackPressed() {
    stateManager.switchTo(DrivingState.INSTANCE, true);
  }

  @Override
  protected void updateMapPosition(boolean newRoute) {
    // One-shot: the flag is cleared after the first refresh that shows the route.
    if (pendingExit) {
      navigationView.getMapView().animateToRoute(navigationData);
      pendingExit = false;
    }
  }

  @Override
  protected void prepareSearch(Bundle state, LayerInfoSource overlay) {
    SearchActivity.saveViewport(state, navigationData, overlay);
  }

  @Override
  public String getName() {
    return "FREE_MOVEMENT";
  }

  @Override
  public void onShow() {
    navigationPanel.switchView(1);
    navigationPanel.showHint();
    navigationPanel.showStepPanel();

    // Without a location a progress indicator is shown instead of stats. After arrival the stats
    // stay hidden.
    if (navigationData.getLastLocation() != null) {
      if (!navigationData.hasArrived()) {
        navigationPanel.showRouteSummary(navigationData);
      }
      navigationPanel.hideProgress();
    } else {
      navigationPanel.showProgress(2131296336);
    }

    // The stats cover only the current route, passed as a one-element array.
    if (navigationData.isRouteReady()) {
      navigationPanel.showRoutes(navigationData.getCurrentRoute(),
          new Trip[] { navigationData.getCurrentRoute() }, false);
    }

    selectStep(navigationView.getSelectedStep());
    updateStepButtons();
  }

  @Override
  public void onHide() {
    navigationPanel.hideHint();
    navigationPanel.hideStepPanel();
    navigationPanel.hideProgress();
  }

  @Override
  public void onRestore() {
    // Restores the camera saved by onSave. If onSave never ran, savedCamera is null.
    navigationView.getMapView().setCamera(savedCamera);
  }

  @Override
  public void onSave() {
    savedCamera = navigationView.getMapView().getCamera();
  }
}
