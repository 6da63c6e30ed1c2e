package app.navstate;

import app.event.EventLog;
import app.eventlog.StateTransitionEvent;

import java.util.Stack;

/**
 * Holds the current navigation state and moves between states. States left by a transition that
 * does not replace them are kept on a stack, so back returns to them.
 */
public class StateMachine {
  /** The one machine every state refers to. */
  public static final StateMachine INSTANCE = new StateMachine();

  /** The machine a driver state reports to from the start: the same one machine. */
  public static final StateMachine INITIAL = INSTANCE;

  private NavigationState currentState;

  /** States to return to, the most recent on top. */
  private final Stack history = new Stack();

  /** Counts the transitions made; each transition carries its number as its code. */
  private int transitionCount;

  public NavigationState getCurrentState() {
    return currentState;
  }

  /**
   * The state that receives the driver's events: the current one.
   */
  public NavigationState getStateMachine() {
    return currentState;
  }

  /**
   * New route data was set: navigation waits for directions to it. The route is asked for when
   * that state resumes with a location: at once if one is known, else at the first fix.
   */
  public void onRouteDataSet() {
    setState(WaitForDirectionsState.INSTANCE, true);
    if (currentState.navigationData.getLastLocation() != null) {
      currentState.onResume2();
    }
  }

  /**
   * Enters the state without asking the current one. With replace set, the current state is
   * dropped and the history cleared; otherwise the current state is kept to go back to.
   */
  public void setState(NavigationState state, boolean replace) {
    applyTransition(new StateTransition(this, state, ++transitionCount, replace));
  }

  /**
   * Same as {@link #setState}: the current state can not refuse.
   */
  public void switchTo(NavigationState state, boolean replace) {
    setState(state, replace);
  }

  /**
   * Asks the current state first; it may refuse (or hold the transition back to replay later).
   *
   * @return true if the state was entered
   */
  public boolean transitionTo(NavigationState state, boolean replace) {
    StateTransition transition = new StateTransition(this, state, ++transitionCount, replace);
    if (currentState != null && !currentState.isTransitionAllowed(transition)) {
      return false;
    }
    applyTransition(transition);
    return true;
  }

  /**
   * Leaves the current state and enters the transition's state. Entering the state already
   * current does nothing.
   */
  public void applyTransition(StateTransition transition) {
    NavigationState from = currentState;
    NavigationState to = transition.getState();
    if (from == to) {
      return;
    }
    if (transition.isReplace()) {
      history.clear();
    } else if (from != null) {
      history.push(from);
    }
    enter(from, to);
  }

  /**
   * Returns to the state left last.
   *
   * @return false if there was none to return to
   */
  public boolean goBack() {
    if (history.isEmpty()) {
      return false;
    }
    enter(currentState, (NavigationState) history.pop());
    return true;
  }

  /**
   * Returns to the state left last, if any.
   */
  public void popState() {
    goBack();
  }

  /**
   * The state left takes its parts off the view; the state entered puts its own on and is told it
   * shows, as on a newly attached view.
   */
  private void enter(NavigationState from, NavigationState to) {
    if (from != null) {
      from.onHide();
      from.exitState();
      EventLog.record(new StateTransitionEvent(from, to));
    }
    currentState = to;
    to.onEnter();
    to.onShow();
    to.onResumed();
  }
}
