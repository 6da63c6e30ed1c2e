package app.navstate;

/**
 * The state that shows the traffic along the route. Turning traffic off returns to driving.
 */
public class OverlayState extends NavigationState {
  /** The single instance of OverlayState. */
  public static final OverlayState INSTANCE = new OverlayState();

  /**
   * Disallow external initialization of {@link OverlayState}.
   */
  private OverlayState() {
    // Do nothing.
  }

  @Override
  protected void showTraffic(boolean on) {
    if (!on) {
      stateManager.transitionTo(DrivingState.INSTANCE, false);
    }
  }

  @Override
  public String getName() {
    return "TRAFFIC";
  }
}
