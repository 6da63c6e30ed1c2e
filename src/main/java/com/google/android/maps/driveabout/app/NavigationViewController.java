package com.google.android.maps.driveabout.app;

import android.content.Context;
import com.google.android.maps.driveabout.vector.ViewPointSender;
import app.navigation.GuidanceStep;
import app.navigation.RouteStep;
import app.speech.AlertListener;

/**
 * Controls what should be displayed on navigation view.
 */
public class NavigationViewController {
  /**
   * Created in the constructor; the view point sender is attached only when one is given.
   */
  protected final CameraController mapView;

  protected final AlertController alertController;

  /**
   * Starts true and is flipped only by toggleDisplay.
   */
  protected boolean displayEnabled = true;

  /**
   * Index of route currently shown on the map, -1 when cleared (as it starts: none yet).
   */
  protected int routeIndex = -1;

  /**
   * Flag that indicates whether the current route is visible.
   */
  protected boolean routeVisible;

  /**
   * Indication of the manner in which a route should be highlighted.
   */
  protected int highlightIndex = 1;

  /**
   * Flag that indicates whether traffic is currently shown.
   */
  protected boolean trafficShown;

  /**
   * Flag that indicates whether route overview is currently shown.
   */
  protected boolean overviewShown;

  /**
   * While set, alertForEvent and recordAndAlert drop their events. Volume, silence and warning
   * calls still pass through.
   */
  protected boolean suppressed;

  protected RouteStep selectedStep;
  
  private final LayerManager layerManager;
  
  private final ForegroundNotification foregroundNotification;

  private final RouteConfig routeConfig;

  public NavigationViewController(Context context, AlertController alertController,
                                  LayerManager manager, 
                                  ForegroundNotification observer,
                                  ViewPointSender sender) {
    this.alertController = alertController;
    mapView = new CameraController(context);
    if (sender != null) {
      mapView.setChangeListener(sender);
    }
    layerManager = manager;
    foregroundNotification = observer;
    routeConfig = new RouteConfig(manager);
  }

  public CameraController getMapView() {
    return mapView;
  }

  public void setRouteIndex(int index) {
    routeIndex = index;
  }

  public void setListener(AlertListener listener) {
    alertController.announceDefault(listener);
  }

  /**
   * The routeIndex argument is forwarded as given; the field of the same name is not used.
   */
  public void alertForEvent(GuidanceStep status, int routeIndex, int timeoutSeconds) {
    if (!suppressed) {
      alertController.alertForEvent(status, routeIndex, timeoutSeconds);
    }
  }
  
  public void setSelectedStep(RouteStep step) {
    selectedStep = step;
  }

  public void setRouteVisible(boolean visible) {
    routeVisible = visible;
  }

  public RouteStep getSelectedStep() {
    return selectedStep;
  }

  public void setHighlightIndex(int index) {
    highlightIndex = index;
    // Unlike the other setters, this one updates the map's draw mode immediately instead of only
    // storing a flag.
    mapView.setDrawMode(highlightIndex);
  }

  public void recordAndAlert(GuidanceStep status, int routeIndex, int timeoutSeconds) {
    if (!suppressed) {
      alertController.recordAndAlert(status, routeIndex, timeoutSeconds);
    }
  }

  /**
   * Suppression affects only later alerts; nothing already sent to the alert controller is
   * withdrawn.
   */
  public void setSuppressed(boolean suppress) {
    suppressed = suppress;
  }

  public void clearRouteIndex() {
    routeIndex = -1;
  }

  public void adjustVolume(int volumeLevel) {
    alertController.adjustVolume(volumeLevel);
  }

  public void setTrafficShown(boolean trafficShown) {
    this.trafficShown = trafficShown;
  }

  public int getRouteIndex() {
    return routeIndex;
  }

  public void setOverviewShown(boolean overviewShown) {
    this.overviewShown = overviewShown;
  }

  public boolean isDisplayEnabled() {
    return displayEnabled;
  }

  public void toggleDisplay() {
    displayEnabled = !displayEnabled;
  }

  /**
   * The map turns with the heading while the display is enabled, the compass button's state.
   */
  public boolean isRotationView() {
    return displayEnabled;
  }

  public boolean isRouteVisible() {
    return routeVisible;
  }

  public int getHighlightIndex() {
    return highlightIndex;
  }

  public void silence() {
    alertController.silence();
  }

  public void unmute() {
    alertController.unmute();
  }

  public boolean isSilent() {
    return alertController.isSilent();
  }

  public int getVolume() {
    return alertController.getVolume();
  }

  public int getVolumeMode() {
    return alertController.getVolumeMode();
  }

  public int getMaxVolume() {
    return alertController.getMaxVolume();
  }

  public void clearHistory() {
    alertController.clearHistory();
  }

  public void announceWarningOne() {
    alertController.announceWarningOne();
  }

  public void announceWarningTwo() {
    alertController.announceWarningTwo();
  }

  public void announceWarningThree() {
    alertController.announceWarningThree();
  }
  
  public LayerManager getLayerManager() {
    return layerManager;
  }
  
  public ForegroundNotification getForegroundNotification() {
    return foregroundNotification;
  }

  public boolean isTrafficShown() {
    return trafficShown;
  }

  public boolean isOverviewShown() {
    return overviewShown;
  }

  public RouteConfig getRouteConfig() {
    return routeConfig;
  }

  /**
   * The notification knows the intent of the route being navigated.
   */
  public NavListeners getRouteListener() {
    return foregroundNotification;
  }

  /**
   * Set while a voice message is being recorded, so a second request is ignored until the
   * recording's callback clears it.
   */
  private boolean recording;

  /**
   * Set once navigation is finishing.
   */
  private boolean finishing;

  /**
   * Set while the view waits for the activity.
   */
  private boolean waiting;

  public void setFinishing(boolean finishing) {
    this.finishing = finishing;
  }

  public void startWaiting() {
    waiting = true;
  }

  public boolean isWaiting() {
    return waiting;
  }

  public boolean isRecording() {
    return recording;
  }

  public void setRecording(boolean recording) {
    this.recording = recording;
  }

  /**
   * Whether the compass shows: the state hides it only while navigating in rotation view.
   */
  private boolean compassShown = true;

  public void setShowCompass(boolean show) {
    compassShown = show;
  }

  public boolean isCompassShown() {
    return compassShown;
  }

  /**
   * The minus button: the map zooms out one level.
   */
  public void notifyZoomOut() {
    mapView.zoomBy(-1.0F);
  }

  /**
   * Cycles the display: the one display setting this controller holds, the rotation view, flips.
   */
  public void cycleDisplay() {
    toggleDisplay();
  }

  /**
   * The route was replaced by one that is not driven: no route index and no step are shown.
   */
  public void resetRoute() {
    clearRouteIndex();
    selectedStep = null;
  }

  /**
   * Directions are asked for again: the alerts forget the distances they announced, so the new
   * route's steps are announced afresh.
   */
  public void notifyRetry() {
    clearHistory();
  }

  /**
   * Starts over on a fresh view: navigation is no longer finishing or waiting, and with
   * clearRoute the shown route is reset.
   */
  public void reset(boolean clearRoute) {
    finishing = false;
    waiting = false;
    if (clearRoute) {
      resetRoute();
    }
  }
}
