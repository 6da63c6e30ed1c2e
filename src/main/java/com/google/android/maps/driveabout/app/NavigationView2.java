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
   * Sets the value displayed in a text field.
   *
   * @param id ID of the element on the navigation screen.
   * @param value The value that will be displayed in the field.
   */
  public void setRecordingLevel(int id, float value);

  public void showFatal(int min, int max);

  public void setTurnIcon(int direction, int position, boolean value);

  public void showRecording(int id, DialogInterface.OnClickListener buttonCallback,
      DialogInterface.OnCancelListener cancelCallback);

  /**
   * Toggles visibility of an element on the navigation screen.
   *
   * @param id ID of the element on the navigation screen.
   * @param value If true then the element is made visible. If false
   *        then the element is hidden.
   */
  public void setDistance(int id, boolean value);

  public void hideProgress();

  public void showProgress(int titleId);

  /**
   * Three showMessage overloads exist: plain, with a sticky flag, and with a keepAlive value.
   */
  public void showMessage(String message, boolean sticky);

  public void setRouteStatus(CharSequence message);

  public void showMultiChoice(RouteOption[] routes, RouteListener listener);

  public void setMapController(MapController controller);

  public void setIconState(boolean compass, boolean traffic, boolean night);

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

  public void showListChoice(Waypoint[] locations, boolean marker, boolean adjustControls,
      RouteEventListener listener);

  public void showStepMarker(Trip trip, RouteStep current,
      PickListener selectionListener);

  /**
   * Two layer trees plus the desktop offset, visibility and enabled flags, and one listener for
   * their callbacks.
   */
  public void showLayers(LayerNode search, LayerNode quick, int desktopOffset,
      boolean desktopVisible, boolean desktopEnabled, StateListener listener);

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
