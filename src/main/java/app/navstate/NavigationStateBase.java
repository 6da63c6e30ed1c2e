package app.navstate;

import com.google.android.maps.driveabout.app.dx;
import com.google.android.maps.driveabout.vector.aU;
import geo.LatLng;

/**
 * A base class for navigation states that ignore map scrolling,
 * overlay changes and location updates.
 */
public abstract class NavigationStateBase extends NavigationState {

  @Override
  public boolean isTransient() {
    // States built on this base always report themselves as not transient.
    return false;
  }

  @Override
  protected void onBuildMenu(dx menu) {
    menu.b(R.id.menu_navigate);
  }

  @Override
  protected void onEnter() {
    // Entering clears the title and exiting clears the status text, so neither carries over from
    // another state.
    navigationPanel.showMessage("", false);
  }

  @Override
  protected void onExit() {
    navigationPanel.setStatusText((CharSequence) null);
  }

  @Override
  protected void onOverlay(aU layer) {
    // Do nothing.
  }

  @Override
  protected void onOverlayRemoved(aU layer) {
    // Do nothing.
  }

  @Override
  protected void onLocation(LatLng latlng) {
    // Do nothing.
  }

  @Override
  protected void onPause() {
    // Do nothing.
  }

  @Override
  protected void onResume() {
    // Do nothing.
  }

  @Override
  protected void onRefresh(boolean newRoute) {
    // Every refresh re-follows the route whether or not newRoute is set.
    navigationView.getMapView().followRoute(navigationData, -1.0F, false);
  }

  @Override
  protected void handleDrag(float dx, float dy) {
    // Do nothing.
  }
}
