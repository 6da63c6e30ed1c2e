/*
 * Drives random UI actions. A seeded Random picks an action index allowed by the current
 * navigation state, and performAction applies it to the UIEventHandler or to the state. The
 * constructor creates a Handler and posts a PeriodicUpdater built with this injector and the
 * delay. The same seed reproduces the same choices when the states match, and each action is
 * logged with the seed and an iteration counter.
 */
package app.eventlog;

import android.os.Handler;

import app.diagnostics.MapsLog;

import app.navstate.DrivingState;
import app.navstate.FreeMovementState;
import app.navstate.InspectImageState;
import app.navstate.ListViewState;
import app.navstate.MapState;
import app.navstate.NavigationState;
import app.navstate.OverlayState;
import app.navstate.RouteOverviewState;
import app.navstate.StateMachine;

import com.google.android.maps.driveabout.app.UIEventHandler;

import java.util.Random;

/**
 * Injects random events at a specified interval.
 *
 */
public class RandomUIEventInjector {
  /**
   * Indexed by action number, so chooseAction must return 0 through 7 for the log line to work.
   */
  private static final String[] ACTION_NAMES = { "NONE", "BACK_TO_CAR", "LIST_VIEW", "SATELLITE", "ROUTE_OVERVIEW", "TRAFFIC", "STREET_VIEW", "ALTERNATE_ROUTES" };
  
  private final UIEventHandler navigator;
  private final StateMachine uiState;
  private final Random random;
  private final long seed;
  final Runnable injectRunnable;
  private int iteration;
  private boolean showingAlternate;
  
  public RandomUIEventInjector(UIEventHandler navController, long seed, int startDelay,
      int delayInSeconds) {
    final Handler handler = new Handler();
    this.navigator = navController;
    this.uiState = StateMachine.INSTANCE;
    this.seed = seed;
    // Seeding makes a run repeatable, and the seed is logged so the run can be reproduced.
    this.random = new Random(this.seed);

    this.injectRunnable = new PeriodicUpdater(this, handler, delayInSeconds);

    // startDelay is in seconds and is converted to milliseconds here.
    handler.postDelayed(injectRunnable, startDelay * 1000);
  }
  
  /**
   * Choose a new event to execute.
   */
  final int chooseAction() {
    final NavigationState currentState = uiState.getCurrentState();
    
    final int chosenAction;
    // About half of all choices are action 1, whatever the state; the rest pick from the options
    // the current state allows.
    if (random.nextFloat() < 0.5f) {
      chosenAction = 1;
    } else {
      final int[] options;
      if (currentState == DrivingState.INSTANCE) {
        options = new int[] { 2, 3, 4, 5, 6 };
      } else if (currentState == OverlayState.INSTANCE) {
        options = new int[] {3 , 4 };
      } else if (currentState == MapState.INSTANCE) {
        options = new int[] { 2, 3, 4, 5, 6 };
      } else if (currentState == InspectImageState.INSTANCE) {
        options = new int[] { 2, 4 };
      } else if (currentState == FreeMovementState.INSTANCE) {
        options = new int[] { 2, 3, 4, 5 };
      } else if (currentState == RouteOverviewState.INSTANCE) {
        options = new int[] { 2, 3, 7 /* alt_routes */ };
      } else if (currentState == ListViewState.INSTANCE) {
        options = new int[] { 4 };
      } else {
        // Unlisted states fall back to action 0, which does nothing.
        options = new int[] { 0 };
      }
      
      chosenAction = options[Math.abs(random.nextInt()) % options.length];
    }
    return chosenAction;
  }
  
  /**
   * Performs the chosen action.
   */
  final void performAction(int chosenAction) {
    MapsLog.logDebug("RandomUIEventInjector", "Seed: " + seed + " Iteration: " + iteration++
        + " Action: " + ACTION_NAMES[chosenAction]);
    switch (chosenAction) {
      case 0: 
        break;
      case 1: 
        navigator.startGuidance();
        break;
      case 2: 
        navigator.refresh();
        break;
      case 3: 
        // Flips the flag and passes the new value, so repeated picks alternate between enabling
        // and disabling.
        showingAlternate = !showingAlternate;
        navigator.setVoiceEnabled(showingAlternate); 
        break;
      case 4:
        navigator.showNextStep(); 
        break;
      case 5:
        // Passes true unless the current state is the overlay state.
        uiState.getCurrentState().onTrafficToggled(uiState.getCurrentState() != OverlayState.INSTANCE);
        break;
      case 6:
        navigator.resetView();
        break;
      case 7:
        // Alt routes
        uiState.getCurrentState()
        .onRouteRequest();
        break;
    }
  }
}
