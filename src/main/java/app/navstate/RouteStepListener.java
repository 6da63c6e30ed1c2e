/*
 * Turns a pick on a step marker into a step selection for the step stored at construction.
 */
package app.navstate;

import app.navigation.RouteStep;

import com.google.android.maps.driveabout.vector.Layer;
import com.google.android.maps.driveabout.vector.PickListener;

class RouteStepListener implements PickListener {

  final NavigationState owner;
  final RouteStep step;

  RouteStepListener(NavigationState owner, RouteStep step) {
    this.owner = owner;
    this.step = step;
  }

  @Override
  public void onPick(Layer layer) {
    // The state current at pick time handles it, not the owner.
    owner.stateManager.getCurrentState().onStepSelected(step, false);
  }
}
