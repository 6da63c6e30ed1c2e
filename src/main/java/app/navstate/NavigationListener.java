package app.navstate;

import app.navigation.Waypoint;
import com.google.android.maps.driveabout.app.bS;

/**
 * Marks the owning state when a waypoint is selected and forwards
 * the selection to it.
 */
class NavigationListener implements bS {
  final WaitForDirectionsState owner;

  NavigationListener(WaitForDirectionsState owner) {
    this.owner = owner;
  }

  @Override
  public void a() {
    // Do nothing.
  }

  @Override
  public void a(Waypoint newDirection) {
    // pendingSkip must be set and the prompt cleared before the owner processes the selection.
    owner.pendingSkip = true;
    owner.navigationPanel.clearPrompt();
    
    // Then continue processing the selection.
    owner.onItemSelected(newDirection);
  }
}
