package app.navstate;

/**
 * The state entered once the activity has attached after the service waited for it: the view is
 * there and navigation can show.
 */
public class ReadyState extends NavigationState {
  public static final ReadyState INSTANCE = new ReadyState();

  /**
   * Disallow external initialization of {@link ReadyState}.
   */
  private ReadyState() {
    // Do nothing.
  }

  @Override
  public String getName() {
    return "READY";
  }
}
