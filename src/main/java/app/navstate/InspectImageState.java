package app.navstate;

import app.navigation.RouteStep;
import app.navigation.Trip;
import com.google.android.maps.driveabout.app.DebugLog;

/**
 * A state for displaying information about a single route step
 * on the map.
 */
public class InspectImageState extends MapStateBase {
  /** Global instance of this state. */
  public static final InspectImageState INSTANCE = new InspectImageState();

  /** True if this state is inspecting a route waypoint. */
  private boolean inspecting;

  /**
   * Disallow external initialization of {@link InspectImageState}.
   */
  private InspectImageState() {
    // Do nothing.
  }

  private RouteStep resolveTarget(RouteStep target) {
    // NOTE: target may be null, we should be ready for it.
    if (target == null && navigationData.hasCurrentStep()) {
      Trip route = navigationData.getCurrentRoute();
      if (route != null) {
        target = route.getStop(route.getStopCount() - 1);
      }
    }

    return target;
  }

  private void updateTargetView(RouteStep target) {
    // Details are shown only for a target that has a road name.
    if (target == null || target.getRoadName() == null) {
      navigationPanel.setStepImage(null);
    } else {
      navigationPanel.setStepImage(target);
    }
  }

  private void showTarget(RouteStep target, boolean recenter) {
    selectStep(target);
    updateStepButtons();
    navigationView.getMapView().animateToRoute(target, recenter, true);
    updateTargetView(target);
    navigationPanel.onStepChanged(target);
  }

  @Override
  protected void handleDrag(float dx, float dy) {
    // Do nothing.
  }

  @Override
  protected void showStepDetail(RouteStep target, boolean recenter) {
    // The recenter flag is passed inverted to showTarget, and a step request always ends
    // inspecting.
    showTarget(target, !recenter);
    setInspecting(false);
  }

  @Override
  protected void changeStep(RouteStep oldWaypoint,
      RouteStep newWaypoint) {
    // While inspecting, any step change leaves this state instead of following the new step.
    if (inspecting) {
      // Pop back to the last state.
      stateManager.popState();
    } else if (oldWaypoint == navigationView.getSelectedStep()) {
      // The view follows only if the step that changed was the selected one.
      showTarget(newWaypoint, true);
    }
  }

  @Override
  protected void updateMapPosition(boolean newRoute) {
    // Refresh re-shows only the selected step. The last-stop fallback of resolveTarget is not used
    // here.
    RouteStep target = navigationView.getSelectedStep();
    if (target != null) {
      navigationView.getMapView().animateToRoute(target, true, true);
    }
  }

  public void setInspecting(boolean inspectingTarget) {
    this.inspecting = inspectingTarget;
  }

  @Override
  public String getName() {
    return "INSPECT_NAVIGATION_IMAGE";
  }

  @Override
  public void onShow() {
    navigationPanel.switchView(5);
    navigationPanel.showHint();
    navigationPanel.showStepPanel();
    navigationPanel.showOverlayIcon();

    RouteStep target = resolveTarget(navigationView.getSelectedStep());
    if (target != null) {
      navigationPanel.onStepChanged(target);
      DebugLog.log("w", target.getType() == 16);
    }

    updateTargetView(target);
  }

  @Override
  public void onHide() {
    super.onHide();
    navigationPanel.setStepImage(null);
    // Suspending clears the shown step as well as the details.
    navigationPanel.onStepChanged((RouteStep) null);
  }
}
