package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.location.Location;

import app.navigation.RouteOption;
import app.navigation.RouteStep;
import app.navigation.Trip;
import app.navigation.Waypoint;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import com.google.android.maps.driveabout.vector.MapController;
import com.google.android.maps.driveabout.vector.PickListener;

/**
 * Interface for internal navigation views.
 */
public interface NavigationView2 {

  /**
   * One of two overloads; the other takes an explicit animate flag.
   */
  public void setLocation(Location location);

  public void pauseMap();

  public void updateCamera(Location location, boolean animate);

  public void resumeMap();

  /**
   * Sets the recording level shown in the recording dialog.
   *
   * @param index index of the level bar, in tenths of a second of recording
   * @param level the level, from 0 to 1
   */
  public void setRecordingLevel(int index, float level);

  public void showFatal(int resId, int titleId);

  public void setTurnIcon(int pointType, int driveState, boolean hasValidRoute);

  public void showRecording(int maxLevels, DialogInterface.OnClickListener buttonCallback,
      DialogInterface.OnCancelListener cancelCallback);

  /**
   * Shows the distance to the next turn in the step panel.
   *
   * @param distance the distance, negative for none
   * @param inNavigation whether navigation is under way
   */
  public void setDistance(int distance, boolean inNavigation);

  public void hideProgress();

  public void showProgress(int titleId);

  /**
   * Three showMessage overloads exist: plain, with a sticky flag, and with a keepAlive value.
   */
  public void showMessage(String message, boolean sticky);

  public void setRouteStatus(CharSequence message);

  public void showMultiChoice(RouteOption[] routes, RouteListener listener);

  public void setMapController(MapController controller);

  public void setIconState(boolean showZoom, boolean showToggle, boolean showButtons);

  public void showRouteOverview(DriverState driverState);

  public void showStep(DriverState driver, RouteStep step,
      boolean byAlert, boolean newStep);

  public void onStepChanged(RouteStep step);

  public void setInfoText(CharSequence text);

  public void setStepImage(RouteStep step);

  public void setMapLocation(Location location);

  public void showRouteSummary(DriverState driverState);

  /**
   * Same as the overload below, without the replaceHistory flag.
   */
  public void showRoutes(Trip origin, Trip[] trips);

  public void showRoutes(Trip origin, Trip[] trips, boolean replaceHistory);

  public void showRouteSegments(Trip trip);

  public boolean setRoute(Trip trip);

  public void showListChoice(Waypoint[] locations, boolean cancelable, boolean returnEarly,
      RouteEventListener listener);

  public void showStepMarker(Trip trip, RouteStep current,
      PickListener selectionListener);

  /**
   * Two layer trees plus the traffic flags, the weather and maps-version flags, and one listener
   * for their callbacks.
   */
  public void showLayers(LayerNode masterLayer, LayerNode enabledLayer, int trafficFlags,
      boolean showWeather, boolean mapsVersionIgnorable, StateListener listener);

  public void showMessage(String message);

  public void showMessage(String message, int keepAlive);


  /**
   * Shows the map in the given mode (2 is satellite; the state picks 1 or 3 by day or night).
   */
  public void setMapMode(int mode);

  /**
   * Shows the view of the given mode: 1, 3 and 4 the map, 2 the directions list, 5 the step image.
   */
  public void switchView(int mode);

  /** Closes the destination choice dialog. */
  public void dismissDestinations();

  /** Shows the route overview button. */
  public void showOverview();

  /** Moves the directions list's selection back to its first row. */
  public void scrollToTop();

  /** Hides the top bar that shows the status message, the step or the destination buttons. */
  public void hideTopBar();

  /** Shows the destination buttons in the top bar (on arrival). */
  public void setDestinationButtons(boolean agreed);

  /** Closes the recording dialog: cancelled when true, dismissed when false. */
  public void dismissRecording(boolean success);

  /** Shows the info bubble of the selected map item. */
  public void showInfo(LayerUpdate item);

  /** Closes the selected map item's info bubble. */
  public void closeBubble();

  public void setDistanceHighlight(boolean state);

  public void hideInfoPanel();

  public void showInfoPanel();

  public void showOverlayIcon();

  public void hideOverlayIcon();

  public void showQuestion();

  public void hideRouteSummary();

  public void showHint();

  public void setMapVisibility(int visibility);

  public void setZoomEnabled(boolean zoomEnabled);

  public void hideHint();

  public void setVoiceEnabled(boolean voiceEnabled);

  public void hideZoom();

  public void setToggleState(boolean embeddingLarge);

  public void hideVoice();

  public void setIdleState(boolean idle);

  public void hideToggle();

  public void showZoomPanel();

  public void clearRoutes(boolean zoomToRoute);

  public void hideZoomPanel();

  public void refreshCamera(boolean animate);

  public void hideOverview();

  public void showTraffic();

  public void hideTraffic();

  public void showClose();

  public void hideClose();

  /** Navigation is finishing: the view's activity ends. */
  public void finish();

  /** Shows the step panel: the next turn's icon, distance and road name. */
  public void showStepPanel();

  /** Hides the step panel. */
  public void hideStepPanel();

  /** Enables or disables choosing among the alternate routes in the top bar. */
  public void setRequestRoutesEnabled(boolean enabled);

  /** Lays the view out again (the waiting view gave way to the navigation view). */
  public void refreshLayout();

  /** Opens the options menu of the view's activity. */
  public void showMenu();
}
