package app.navstate;

import app.navigation.Waypoint;
import com.google.android.maps.driveabout.app.RouteEventListener;

/**
 * Marks the owning state when a waypoint is selected and forwards
 * the selection to it.
 */
class NavigationListener implements RouteEventListener {
  final WaitForDirectionsState owner;

  NavigationListener(WaitForDirectionsState owner) {
    this.owner = owner;
  }

  @Override
  public void onUpdate() {
    // Do nothing.
  }

  @Override
  public void onItemSelected(Waypoint newDirection) {
    // pendingSkip must be set and the prompt cleared before the owner processes the selection.
    owner.pendingSkip = true;
    owner.navigationPanel.dismissDestinations();
    
    // Then continue processing the selection.
    owner.navigateTo(newDirection);
  }
}
