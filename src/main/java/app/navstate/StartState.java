package app.navstate;

/**
 * The initial navigation state.
 */
public class StartState extends NavigationState {
  public static final StartState INSTANCE = new StartState();

  /**
   * Disallow external initialization of {@link StartState}.
   */
  private StartState() {
    // Do nothing.
  }
  
  @Override
  public boolean isTransient() {
    // isTransient always returns false for the start state.
    return false;
  }

  @Override
  public String getName() {
    return "START";
  }
}
