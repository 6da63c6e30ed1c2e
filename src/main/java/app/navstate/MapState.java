package app.navstate;

import app.navigation.RouteStep;

/**
 * The state that shows one route step on the map: the base's showStepDetail enters it and hands
 * it the step to show.
 */
public class MapState extends MapStateBase {
  /** The single instance of MapState. */
  public static final MapState INSTANCE = new MapState();

  /**
   * Disallow external initialization of {@link MapState}.
   */
  private MapState() {
    // Do nothing.
  }

  /**
   * Selects the step and moves the camera to it; zoomOutToShowSegment asks the camera for its
   * alternative (wider) framing of the step.
   */
  @Override
  protected void showStepDetail(RouteStep step, boolean zoomOutToShowSegment) {
    selectStep(step);
    updateStepButtons();
    navigationView.getMapView().animateToRoute(step, true, zoomOutToShowSegment);
    navigationPanel.onStepChanged(step);
  }

  @Override
  public String getName() {
    return "MAP";
  }
}
