package com.google.googlenav.android.appwidget.friends;

/**
* Advances the service from a given state and posts the resulting state.
*/
class StateUpdateRunnable implements Runnable {
  /**
   * The service.
   */
  final FriendsAppWidgetUpdateService service;
  
  /**
   * The state currently being processed.
   */
  final FriendsUpdateState state;

  StateUpdateRunnable(FriendsAppWidgetUpdateService service,
      FriendsUpdateState state) {
    this.service = service;
    this.state = state;
  }
  
  @Override
  public void run() {
    // Advances from the state captured when this runnable was built, not from any state posted
    // since.
    FriendsUpdateState newState = service.advanceState(state);
    
    // Only post the new state if it changed and the service was not stopped.
    if (newState != FriendsUpdateState.STOPPED && newState != state) {
      service.postState(newState);
    }
  }
}
