/*
 * Answers every NavigationView2 call with nothing: no view changes and no callback passed in is
 * ever invoked. Only two members do more: setMapController clears the controller's layer listener,
 * and setRoute returns false.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.location.Location;
import com.google.android.maps.driveabout.vector.LayerListener;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import com.google.android.maps.driveabout.vector.MapController;
import com.google.android.maps.driveabout.vector.PickListener;
import app.navigation.RouteStep;
import app.navigation.RouteOption;
import app.navigation.Trip;
import app.navigation.Waypoint;

/**
 * Base class for NavigationView2 implementations that want a no-op
 * implementation of all methods.
 */
public class NoOpDriverListener implements NavigationView2 {

  public void setLocation(Location location) {}
  public void pauseMap() {}
  public void updateCamera(Location location, boolean animate) {}
  public void resumeMap() {}
  public void setRecordingLevel(int index, float level) {}
  public void showFatal(int resId, int titleId) {}
  public void setTurnIcon(int pointType, int driveState, boolean hasValidRoute) {}
  /**
   * Neither the button nor the cancel callback is ever called, so a caller waiting on one to end
   * the recording gets no answer.
   */
  public void showRecording(int maxLevels, DialogInterface.OnClickListener buttonCallback, DialogInterface.OnCancelListener cancelCallback) {}
  public void setDistance(int distance, boolean inNavigation) {}
  public void hideProgress() {}
  public void showProgress(int titleId) {}
  public void showMessage(String message, boolean sticky) {}
  public void setRouteStatus(CharSequence message) {}
  /**
   * The listener is never told of a choice, so no route is picked through this view.
   */
  public void showMultiChoice(RouteOption[] routes, RouteListener listener) {}
  /**
   * Rather than ignoring the controller, this clears its listener, so layer events stop reaching
   * whatever listener was registered before; the cast gives the null the LayerListener type that
   * setListener receives.
   */
  public void setMapController(MapController controller) {
    controller.setListener((LayerListener) null);
  }
  public void setIconState(boolean showZoom, boolean showToggle, boolean showButtons) {}
  public void showRouteOverview(DriverState driverState) {}
  public void showStep(DriverState driver, RouteStep step, boolean byAlert, boolean newStep) {}
  public void onStepChanged(RouteStep step) {}
  public void setInfoText(CharSequence text) {}
  public void setStepImage(RouteStep step) {}
  public void setMapLocation(Location location) {}
  public void showRouteSummary(DriverState driverState) {}
  public void showRoutes(Trip origin, Trip[] trips) {}
  public void showRoutes(Trip origin, Trip[] trips, boolean replaceHistory) {}
  public void showRouteSegments(Trip trip) {}
  /**
   * Always false, so a caller that checks the result treats the trip as not set on this view.
   */
  public boolean setRoute(Trip trip) { return false; }
  /**
   * The listener is never invoked, whatever cancelable and returnEarly say, so no waypoint is ever
   * returned.
   */
  public void showListChoice(Waypoint[] locations, boolean cancelable, boolean returnEarly, RouteEventListener listener) {}
  public void showStepMarker(Trip trip, RouteStep current, PickListener selectionListener) {}
  /**
   * The layer settings are dropped and the StateListener never hears of a change.
   */
  public void showLayers(LayerNode masterLayer, LayerNode enabledLayer, int trafficFlags, boolean showWeather, boolean mapsVersionIgnorable, StateListener listener) {}
  public void showMessage(String message) {}
  public void showMessage(String message, int keepAlive) {}
  public void setMapMode(int mode) {}
  public void switchView(int mode) {}
  public void dismissDestinations() {}
  public void showOverview() {}
  public void scrollToTop() {}
  public void hideTopBar() {}
  public void setDestinationButtons(boolean agreed) {}
  public void dismissRecording(boolean success) {}
  public void showInfo(LayerUpdate item) {}
  public void closeBubble() {}
  public void setDistanceHighlight(boolean state) {}
  public void hideInfoPanel() {}
  public void showInfoPanel() {}
  public void showOverlayIcon() {}
  public void hideOverlayIcon() {}
  public void showQuestion() {}
  public void hideRouteSummary() {}
  public void showHint() {}
  public void setMapVisibility(int visibility) {}
  public void setZoomEnabled(boolean zoomEnabled) {}
  public void hideHint() {}
  public void setVoiceEnabled(boolean voiceEnabled) {}
  public void hideZoom() {}
  public void setToggleState(boolean embeddingLarge) {}
  public void hideVoice() {}
  public void setIdleState(boolean idle) {}
  public void hideToggle() {}
  public void showZoomPanel() {}
  /**
   * Nothing is cleared and the map is not zoomed, whatever zoomToRoute says.
   */
  public void clearRoutes(boolean zoomToRoute) {}
  public void hideZoomPanel() {}
  public void refreshCamera(boolean animate) {}
  public void hideOverview() {}
  public void showTraffic() {}
  public void hideTraffic() {}
  public void showClose() {}
  public void hideClose() {}
  /** With no activity attached there is no activity to end. */
  public void finish() {}
  /**
   * Show and hide calls keep no state, so no panel's visibility is remembered and later calls see
   * nothing different.
   */
  public void showStepPanel() {}
  public void hideStepPanel() {}
  public void setRequestRoutesEnabled(boolean enabled) {}
  /**
   * No layout exists to refresh; the call returns at once.
   */
  public void refreshLayout() {}
  /** With no activity attached there is no menu to open. */
  public void showMenu() {}
}
