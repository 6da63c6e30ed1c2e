package app.navstate;

import com.google.android.maps.driveabout.app.MenuVisibility;
import com.google.android.maps.driveabout.vector.LayerUpdate;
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
  protected void updateRouteMenuItem(MenuVisibility menu) {
    menu.showMenuItem(R.id.menu_navigate);
  }

  @Override
  protected void onEnter() {
    // Entering clears the title and exiting clears the status text, so neither carries over from
    // another state.
    navigationPanel.showMessage("", false);
  }

  @Override
  protected void onExit() {
    navigationPanel.setInfoText((CharSequence) null);
  }

  @Override
  protected void selectMarker(LayerUpdate layer) {
    // Do nothing.
  }

  @Override
  protected void openMarker(LayerUpdate layer) {
    // Do nothing.
  }

  @Override
  protected void handleMapClick(LatLng latlng) {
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
  protected void updateMapPosition(boolean newRoute) {
    // Every refresh re-follows the route whether or not newRoute is set.
    navigationView.getMapView().animateToNavigation(navigationData, -1.0F, false);
  }

  @Override
  protected void handleDrag(float dx, float dy) {
    // Do nothing.
  }
}
