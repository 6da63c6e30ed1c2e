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

  public void close();

  /**
   * One of two overloads; the other takes an explicit animate flag.
   */
  public void setLocation(Location location);

  public void pause();

  public void setLocation(Location location, boolean animate);

  public void resume();

  public void setNightMode(boolean enabled);

  public void refresh();

  public void setTraffic(boolean enabled);

  public void dismiss();

  /**
   * Sets the value displayed in a text field.
   *
   * @param id ID of the element on the navigation screen.
   * @param value The value that will be displayed in the field.
   */
  public void setValue(int id, float value);

  public void setRange(int min, int max);

  public void showPanel(int direction, int position, boolean value);

  public void showDialog(int id, DialogInterface.OnClickListener buttonCallback,
      DialogInterface.OnCancelListener cancelCallback);

  /**
   * Toggles visibility of an element on the navigation screen.
   *
   * @param id ID of the element on the navigation screen.
   * @param value If true then the element is made visible. If false
   *        then the element is hidden.
   */
  public void setVisible(int id, boolean value);

  public void showLoading();

  public void showTitle(int titleId);

  public void stop();

  /**
   * Three setMessage overloads exist: plain, with a sticky flag, and with a keepAlive value.
   */
  public void setMessage(String message, boolean sticky);

  public void setText(CharSequence message);

  public void setHelpVisible(boolean visible);

  public void setRoutes(RouteOption[] routes, RouteListener listener);

  public void setController(MapController controller);

  public void setFlags(boolean compass, boolean traffic, boolean night);

  public void setDriverState(DriverState driverState);

  public void updateStep(DriverState driver, RouteStep step,
      boolean byAlert, boolean newStep);

  public void setEnabled(boolean enabled);

  public void setMute(boolean value);

  public void setLoading(boolean loading);

  public void hide();

  public void setIndicator(int value);

  public void reset();

  public void showStep(RouteStep step);

  public void showStatus(int position);

  public void showNextStep();

  public void showText(CharSequence text);

  public void showRouteList();

  public void showStepDetail(RouteStep step);

  public void showLocation(Location location);

  public void showDriverState(DriverState driverState);

  /**
   * Same as the overload below, without the replaceHistory flag.
   */
  public void showTrips(Trip origin, Trip[] trips);

  public void showTrips(Trip origin, Trip[] trips, boolean replaceHistory);

  public void showTripDetail(Trip trip);

  public void hideMenu();

  public void showDetails();

  public boolean isCurrent(Trip trip);

  public void showRoute(Waypoint[] locations, boolean marker, boolean adjustControls,
      RouteEventListener listener);

  public void showTrip(Trip trip, RouteStep current,
      PickListener selectionListener);

  public void openMenu();

  public void showStreetView();

  public void setOffset(int delta);

  public void setCompass(boolean enabled);

  public void setOverview(boolean overview);

  public void showMap();

  public void toggleRoute();

  /**
   * Unlike setVisible(int, boolean), this overload takes no element ID.
   */
  public void setVisible(boolean visible);

  /**
   * Two layer trees plus the desktop offset, visibility and enabled flags, and one listener for
   * their callbacks.
   */
  public void setLayers(LayerNode search, LayerNode quick, int desktopOffset,
      boolean desktopVisible, boolean desktopEnabled, StateListener listener);

  public void setSelection(LayerUpdate update);

  public void setMessage(String message);

  public void setMessage(String message, int keepAlive);

  public void showSettings();

  public void showSpeed();

  public void showLanes();

  public void showSigns();

  public void showEta();

  public void finish();

  public void start();

  /**
   * Shows the map in the given mode (2 is satellite; the state picks 1 or 3 by nearness to the start).
   */
  public void setMapMode(int mode);
}
