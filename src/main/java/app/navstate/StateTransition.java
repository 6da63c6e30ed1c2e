package app.navstate;

/**
 * A requested change to another navigation state.
 */
public class StateTransition {
  /** State that the client wishes to enter after this transition. */
  private final NavigationState state;
  /** A code passed along with the transition. */
  private final int code;
  /** Flag passed along with the transition. */
  private final boolean replace;
  
  final StateMachine owner;

  /**
   * Create a new transition.
   *  
   * @param state the state we want to go to
   */
  StateTransition(StateMachine owner,
      NavigationState state, int code, boolean replace) {
    // All fields are final, so a transition can be stored and applied later unchanged, as
    // RouteOverviewState does with a deferred transition.
    this.owner = owner;
    this.state = state;
    this.code = code;
    this.replace = replace;
  }

  /** @return the state to enter */
  final NavigationState getState() {
    return state;
  }

  /** @return the code passed with this transition */
  final int getCode() {
    return code;
  }

  /** @return the flag passed with this transition */
  final boolean isReplace() {
    return replace;
  }
}
