package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.vector.Logger;

/**
 * State machine helper for the RenderThread.
 * Tracks and records state, validating the transitions.
 *
 */
class RenderState {
  private int state;
  private boolean[][] transitions;
  private static final String[] STATE_NAMES = new String[] {
    "INITIAL",
    "CREATED",
    "RUNNING",
    "PAUSED",
    "DEAD"
  };

  /**
   * Construct a new RenderState in the INITIAL state.
   */
  public RenderState() {
    initTransitions();
    state = 0;
  }
  
  private void allow(int previous, int next) {
    transitions[previous][next] = true;
  }
  
  // States are indexes into STATE_NAMES.
  private void initTransitions() {
    // INITIAL to CREATED; CREATED to RUNNING or DEAD; RUNNING to PAUSED; PAUSED to RUNNING or
    // DEAD. DEAD has no exit, RUNNING cannot go straight to DEAD, and staying in the same state is
    // rejected.
    transitions = new boolean[5][5];
    
    allow(0, 1);
    allow(1, 2);
    allow(1, 4);
    allow(2, 3);
    allow(3, 2);
    allow(3, 4);
  }

  /**
   * Gets the current state value.
   */
  public int getState() {
    return state;
  }

  /**
   * Transitions to the given new state value.
   * @throws IllegalStateException if the transition was invalid.
   */
  public void setState(int newState) {
    // A newState outside 0 to 4 throws ArrayIndexOutOfBoundsException here, while the message is
    // built, before the transition check.
    String reason = "Transitioning RenderThread state from " +
        STATE_NAMES[state] + " to " +
        STATE_NAMES[newState];

    if (!transitions[state][newState]) {
      throw new IllegalStateException("Illegal transition: " + reason);
    }
    
    Logger.logInfo(reason);
    state = newState;
  }
}
