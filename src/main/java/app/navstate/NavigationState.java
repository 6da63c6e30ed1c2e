package app.navstate;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;

import app.event.EventLog;
import app.eventlog.ParamPairEvent;
import app.eventlog.UiEvent;
import app.eventlog.ValueEvent;
import geo.BoundingBox;
import geo.GeoPoint;
import geo.LatLng;
import geo.LayerInfoSource;
import app.navigation.DirectionsRequest;
import app.navigation.GuidanceStep;
import app.navigation.NavigationThread;
import app.navigation.RouteStep;
import app.navigation.Trip;
import app.navigation.Waypoint;

import brut.gmm.Entry;

import com.google.android.maps.driveabout.app.BitmapOverlay;
import com.google.android.maps.driveabout.app.BundleListener;
import com.google.android.maps.driveabout.app.DebugLog;
import com.google.android.maps.driveabout.app.DestinationActivity;
import com.google.android.maps.driveabout.app.DestinationFormatter;
import com.google.android.maps.driveabout.app.DestinationUri;
import com.google.android.maps.driveabout.app.DriverState;
import com.google.android.maps.driveabout.app.LayerItemIntents;
import com.google.android.maps.driveabout.app.LayerManager;
import com.google.android.maps.driveabout.app.MenuFeatures;
import com.google.android.maps.driveabout.app.MenuVisibility;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationView2;
import com.google.android.maps.driveabout.app.NavigationViewController;
import com.google.android.maps.driveabout.app.ProgressToast;
import com.google.android.maps.driveabout.app.RecordingController;
import com.google.android.maps.driveabout.app.RouteRequest;
import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.app.StateListener;

import com.google.android.maps.driveabout.vector.LayerItemRef;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import com.google.android.maps.driveabout.vector.MapEvent;

import java.io.File;

import location.DriveAboutLocation;

/**
 * Base class of the navigation states.
 */
public abstract class NavigationState {

  /** State instances. */
  private static final NavigationState[] STATES = new NavigationState[11];

  /**
   * Holds the thread that last called init().
   */
  private Thread worker;

  protected Context context;

  protected NavigationViewController navigationView;

  protected NavigationView2 navigationPanel;

  protected ProgressToast progressToast;

  protected DriverState navigationData;

  protected StateMachine stateManager;

  protected NavigationThread routeController;

  private int volumeChanges; // volume changes since the last flush

  private int zoomChanges; // zoom changes since the last flush

  /**
   * Initializes base class references for all state machine states.
   */
  public void init(Context context,
               NavigationViewController view,
               NavigationView2 panel,
               ProgressToast progress,
               DriverState data,
               NavigationThread rt
    ) {

    // Every state gets the same shared references. stateManager is always StateMachine.INSTANCE.
    this.context = context;
    this.navigationView = view;
    this.navigationPanel = panel;
    this.progressToast = progress;
    this.navigationData = data;
    this.stateManager = StateMachine.INSTANCE;
    this.worker = Thread.currentThread();
    this.routeController = rt;
  }

  public final void setNavigationPanel(NavigationView2 panel) {
    this.navigationPanel = panel;
  }

  /**
   * Invokes DebugLog for and resets any pending stats.
   */
  private void flushPendingStats() {
    // Only counts above zero are logged. Each counter is reset after logging, so a change is
    // reported once.
    if (volumeChanges > 0) {
      DebugLog.log("v", volumeChanges);
      volumeChanges = 0;
    }
    if (zoomChanges > 0) {
      DebugLog.log("z", zoomChanges);
      zoomChanges = 0;
    }
  }

  /** Initializes the state instances. */
  public static final void initialize(Context context, NavigationViewController view, NavigationView2 panel,
      ProgressToast progress, DriverState navigationData, NavigationThread controller) {
    // Each slot holds a singleton. Its fields are per-instance, so every state has to go through
    // init() below.
    STATES[0] = StartState.INSTANCE;
    STATES[1] = ReadyState.INSTANCE;
    STATES[2] = WaitForDirectionsState.INSTANCE;
    STATES[3] = WaitForActivityState.INSTANCE;
    STATES[4] = RouteOverviewState.INSTANCE;
    STATES[5] = ListViewState.INSTANCE;
    STATES[6] = DrivingState.INSTANCE;
    STATES[7] = FreeMovementState.INSTANCE;
    STATES[8] = MapState.INSTANCE;
    STATES[9] = OverlayState.INSTANCE;
    STATES[10] = InspectImageState.INSTANCE;
    // All 11 slots must be filled before this loop, because a null slot would throw here.
    for (int i = 0; i < STATES.length; i++) {
      STATES[i].init(context, view, panel, progress, navigationData, controller);
    }
  }

  /** Gives every state instance the new navigation panel. */
  public static final void setHandler(NavigationView2 panel) {
    // Needs initialize() to have filled STATES first, or the null slots throw.
    for (int i = 0; i < STATES.length; i++) {
      STATES[i].setNavigationPanel(panel);
    }
  }

  /**
   * Records a voice message into the specified file for the route request.
   */
  private final void startRecording(File audioFile, RouteRequest request) {
    // A new controller is made for each recording. Its callback clears the recording flag when it
    // finishes.
    new RecordingController(navigationPanel).startRecording(audioFile,
        new RmiMailCallback(this, request));
  }

  /**
   * true mutes and false unmutes. The volume toast appears only if requested, and muteQuietly()
   * passes false.
   */
  private final void applyMute(boolean reenable, boolean showVolumeToast) {
    if (reenable) {
      navigationView.silence();
    } else {
      navigationView.unmute();
    }

    if (showVolumeToast) {
      progressToast.showProgress(navigationView.getVolume(), navigationView.getMaxVolume(), navigationView.getVolumeMode());
    }

    // The state hook runs first. Then the muted or unmuted indicator is refreshed from the new
    // setting.
    onMuteChanged(reenable);
    updateCompassState();
  }

  /**
   * Never consumes a key, so the caller always falls back to its own handling.
   */
  public final boolean handleKeyEvent(KeyEvent event) {
    checkInitialized();
    return false;
  }

  /**
   * By default every transition is allowed.
   */
  public boolean isTransitionAllowed(StateTransition transition) {
    return true;
  }

  protected void onRefreshed() {
    // No-op.
  }

  /**
   * Logs a zoom out event and zooms out.
   *
   * @see #zoomOut()
   */
  public final void onZoomOut() {
    checkInitialized();
    EventLog.record(new UiEvent("zoomOut"));
    // Counted until the next instruction, when flushPendingStats() logs it and resets it.
    zoomChanges++;
    zoomOut();
  }

  /**
   * Logs an UiEvent("zoomIn"), then handles zoom in.
   */
  public final void onZoomIn() {
    checkInitialized();
    EventLog.record(new UiEvent("zoomIn"));
    zoomChanges++;
    zoomIn();
  }

  /**
   * Handles the back key.
   *
   * @return true if the key was handled, false otherwise.
   * @see #handleBack()
   */
  public final boolean onBack() {
    checkInitialized();
    EventLog.record(new UiEvent("back"));
    return handleBack();
  }

  /**
   * If there is a current step, logs a UiEvent("routeOverview"), then
   * enters {@link RouteOverviewState}.
   */
  public final void onRouteOverview() {
    checkInitialized();
    // Without a current step nothing is logged and no transition happens.
    if (navigationData.hasCurrentStep()) {
      EventLog.record(new UiEvent("routeOverview"));
      DebugLog.log("r");
      stateManager.transitionTo(RouteOverviewState.INSTANCE, false);
    }
  }

  /**
   * If there is a current step, logs a UiEvent("viewList"), then enters
   * {@link ListViewState}.
   */
  public final void onViewList() {
    checkInitialized();
    if (navigationData.hasCurrentStep()) {
      EventLog.record(new UiEvent("viewList"));
      DebugLog.log("l");
      stateManager.transitionTo(ListViewState.INSTANCE, false);
    }
  }

  /**
   * Logs a UiEvent("backToLocation").
   *
   * @see #returnToLocation
   */
  public final void onBackToLocation() {
    checkInitialized();
    EventLog.record(new UiEvent("backToLocation"));
    DebugLog.log("n");
    returnToLocation();
  }

  /**
   * Starts {@link DestinationActivity}.
   */
  public final void onChangeDestination() {
    checkInitialized();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setClass(context, DestinationActivity.class);
    // NEW_TASK lets startActivity() work even when context is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Logs a {@link DebugLog} entry (+) and handles the plus action.
   *
   * @see #handlePlus
   */
  public final void onPlusPressed() {
    checkInitialized();
    DebugLog.log("+");
    handlePlus();
    // refreshState() refreshes the state that is current now, which handlePlus() may have changed.
    refreshState();
  }

  /**
   * Logs a {@link DebugLog} entry (-) and handles the minus action.
   *
   * @see #handleMinus
   */
  public final void onMinusPressed() {
    checkInitialized();
    DebugLog.log("-");
    handleMinus();
    refreshState();
    navigationView.notifyZoomOut();
  }

  public final void onCycleDisplay() {
    checkInitialized();
    navigationView.cycleDisplay();
  }

  /** Calls the overridable {@link #resumeTracking()}. */
  public final void onResumeTracking() {
    checkInitialized();
    resumeTracking();
    refreshState();
  }

  /** Logs debug entry ('.'), shows a toast chosen by the current step and clears the step. */
  public final void onManualMode() {
    checkInitialized();
    DebugLog.log(".");
    // This is the default toast. Step side 1 (left) or 2 (right) picks a different one, and a null step keeps
    // the default.
    int resource = 2131296271;
    if (navigationData.getCurrentStep() != null) {
      if (navigationData.getCurrentStep().getSide() == 1) {
        resource = 2131296269;
      } else if (navigationData.getCurrentStep().getSide() == 2) {
        resource = 2131296270;
      }
    }
    navigationPanel.showMessage(context.getString(resource), 1);
    navigationPanel.hideStepPanel();
    // Clears both the displayed step and its marker before the status views are redrawn.
    selectStep(null);
    updateRouteStatus();
    updateStatusText();
    enterManualMode();
    DebugLog.logFlag(true);
  }

  /**
   * Logs a UiEvent("showStreetView") and shows street view.
   */
  public final void onShowStreetView() {
    checkInitialized();
    EventLog.record(new UiEvent("showStreetView"));
    showStreetView();
  }

  protected void resetRouteIndex() {
    navigationView.clearRouteIndex();
    updateTrafficState();
  }

  public final void finishNavigation() {
    navigationView.setFinishing(true);
    closePanel();
  }

  protected void showStreetView() {
    // Autostart is cleared before the transition, so it is already off when the state is entered.
    InspectImageState.INSTANCE.setInspecting(false);
    stateManager.transitionTo(InspectImageState.INSTANCE, false);
  }

  /**
   * Called after the camera has been updated.
   */
  protected void onCameraUpdated() {
    // No-op.
  }

  /**
   * Updates the displayed status.
   */
  protected void updateRemainingDisplay() {
    // Loading takes priority. Without a step or a current route state the text is emptied and
    // marked not visible.
    if (navigationData.isLoading()) {
      navigationPanel.showMessage(context.getString(2131296336), true);
    } else if (navigationData.getCurrentStep() == null) {
      navigationPanel.showMessage("", false);
    } else if (navigationView.getSelectedStep() == null) {
      navigationPanel.showMessage("", false);
    } else {
      navigationPanel.showStep(navigationData, navigationView.getSelectedStep(), isLowBattery(), true);
    }
  }

  protected void updateDestinationText() {
    Waypoint end = navigationData.getCurrentStepObject();
    // The address is shown only after arrival and only if it is not null. Otherwise the text is
    // set to "".
    if (end == null || !navigationData.hasArrived() || end.getAddress() == null) {
      navigationPanel.setInfoText("");
    } else {
      navigationPanel.setInfoText(end.getAddress());
    }
  }

  protected void prepareSearch(Bundle bundle, LayerInfoSource source) {
    SearchActivity.saveViewport(bundle, navigationData, null);
  }

  /**
   * Invokes {@link #prepareSearch}.
   *
   * @param bundle Initialized with the current user state.
   */
  public void onSearch(Bundle bundle, LayerInfoSource source, BundleListener bundleListener) {
    checkInitialized();
    EventLog.record(new UiEvent("search"));
    DebugLog.log("?");
    prepareSearch(bundle, source);
    // The listener receives the bundle only after prepareSearch() has filled it.
    bundleListener.onBundleReceived(bundle);
  }

  public final void onLocationChanged(Location location) {
    checkInitialized();
    navigationPanel.setMapLocation(location);
  }

  private void updateTravelModeIcon() {
    int travelMode = navigationView.getHighlightIndex();
    // Modes 1 and 3 switch depending on whether it is night. Mode 2 is left alone. The panel
    // then mirrors whatever mode results.
    if (navigationData.isNight() && travelMode == 1) {
      navigationView.setHighlightIndex(3);
    } else if (!navigationData.isNight() && travelMode == 3) {
      navigationView.setHighlightIndex(1);
    }

    navigationPanel.setMapMode(navigationView.getHighlightIndex());
  }

  private void updateCameraBearing() {
    // In bearing-follow mode the panel always gets true. Otherwise it gets true only while
    // navigating with a bearing fix.
    if (isFollowingBearing()) {
      float speed = navigationData.getSpeed();
      DriveAboutLocation location = new DriveAboutLocation(navigationData.getLastLocation());
      location.setBearing(speed);
      navigationPanel.updateCamera(location, true);
    } else {
      DriveAboutLocation lastLocation = navigationData.getLastLocation();
      // lastLocation must not be null here, because hasBearing() is called on it while navigating.
      navigationPanel.updateCamera(lastLocation,
          navigationData.isNavigating() && lastLocation.hasBearing());
    }

    // The hook runs before the panel stores the last location.
    onCameraUpdated();
    navigationPanel.setLocation(navigationData.getLastLocation());
  }

  private boolean isFollowingBearing() {
    // Needs a last location and step index 2.
    return navigationData.getLastLocation() != null && navigationData.getStepIndex() == 2;
  }

  private int getCompassMode() {
    int compassMode;
    // A disabled display forces mode 3, ignoring any computeCompassMode() override.
    if (!navigationView.isDisplayEnabled()) {
      compassMode = 3;
    } else {
      compassMode = computeCompassMode();
    }
    return compassMode;
  }

  protected int computeCompassMode() {
    // Returns 3 unless navigating with a bearing. Otherwise it returns 2 for step index 2 and 1
    // for any other.
    return navigationData.isNavigating() && navigationData.getLastLocation().hasBearing() ? (navigationData.getStepIndex() == 2 ? 2 : 1) : 3;
  }

  private void updateCompassState() {
    // The compass is hidden only while navigating in rotation view.
    navigationView.setShowCompass(
        !navigationData.isNavigating()
            || !navigationView.isRotationView());

    if (navigationView.isSilent()) {
      navigationPanel.setVoiceEnabled(false);
    } else {
      navigationPanel.setVoiceEnabled(true);
    }
  }

  /**
   * Updates the route status and the destination text.
   */
  private void updateRouteStatus() {
    // The destination text is updated on every path, including when there is no current step.
    if (navigationData.hasCurrentStep()) {
      if (navigationData.isReadyToStart()) {
        navigationPanel.showMessage(context.getString(2131296366), false);
      } else if (navigationData.hasArrived()) {
        boolean showOptionalMenus = false;
        Trip trip = navigationData.getCurrentRoute();
        if (trip != null) {
          Waypoint endPoint = trip.getDestination();
          if (endPoint != null) {
            GeoPoint point = endPoint.getPoint();
            // Only once the user is more than 60 meters from the destination.
            showOptionalMenus = navigationData.getLastLocation().distanceTo(point) > 60.0F;
          }
        }
        navigationPanel.setDestinationButtons(showOptionalMenus);
      } else {
        updateRemainingDisplay();
      }
    } else {
      navigationPanel.hideTopBar();
    }
    updateDestinationText();
  }

  /**
   * Goes through the overridable hook, so a state can suppress list updates.
   */
  private void refreshRouteList() {
    updateRouteList();
  }

  protected void updateRouteList() {
    boolean enableSelection = true;
    boolean showNumber = false;
    // With no current step or no steps, update() is not called and the listener keeps its
    // previous list.
    if (navigationData.hasCurrentStep()) {
      DestinationFormatter destinationFormatter = DestinationFormatter.getInstance();
      Waypoint[] steps = navigationData.getWaypoints();
      if (steps != null && steps.length != 0) {
        CharSequence overrideText;
        // The branch order gives the override text its priority. Selection is off only when
        // stopped, and the step number is hidden for the first three cases.
        if (navigationData.isStopped()) {
          overrideText = context.getString(2131296321);
          enableSelection = false;
        } else if (!navigationData.isNavigating()) {
          overrideText = context.getString(2131296334);
        } else if (navigationData.shouldReroute()) {
          overrideText = context.getString(2131296335);
        } else if (navigationData.getCurrentStep() != null) {
          // A current step here requires getCurrentRoute() to be non-null, since it is
          // dereferenced.
          overrideText = destinationFormatter.format(
              navigationData.getStepCount(),
              navigationData.getCurrentStep(),
              navigationData.getCurrentRoute()
                  .getDepartureType());
          showNumber = true;
        } else if (navigationData.isReadyToStart()) {
          overrideText = context.getString(2131296366);
          showNumber = true;
        } else {
          overrideText = null;
          showNumber = true;
        }
        navigationView.getRouteListener().update(steps,
            navigationData.getStepIndex(), overrideText,
            showNumber, enableSelection);
      }
    }
  }

  private void updateTrafficState() {
    int routeIndex = navigationView.getRouteIndex();
    // -1 means no route index, and the progress is hidden instead.
    if (routeIndex != -1) {
      navigationPanel.showProgress(routeIndex);
    } else {
      navigationPanel.hideProgress();
    }
  }

  private void updateRouteDetails() {
    navigationPanel.setTurnIcon(
        navigationData.getRouteStatus(), navigationData.getStepIndex(),
        navigationData.hasCurrentStep());
  }

  /**
   * An empty default; states that track travel mode override it.
   */
  public void updateStatusBar() {}

  /**
   * Updates the displayed status text to the current status.
   */
  private void updateStatusText() {
    if (!navigationData.isNavigating()) {
      navigationPanel.setRouteStatus(context.getString(2131296334));
    } else if (navigationData.shouldReroute()) {
      navigationPanel.setRouteStatus(context.getString(2131296335));
    } else {
      navigationPanel.setRouteStatus("__route_status");
      if (navigationData.hasArrived()) {
        // After arrival, segment -1 is passed instead of the segment index.
        navigationPanel.setDistance(-1, navigationData.hasCurrentStep());
      } else {
        navigationPanel.setDistance(navigationData.getDistanceToStep(),
            navigationData.hasCurrentStep());
      }
    }
  }

  /**
   * Starts recording a voice message, right away when muted, otherwise once
   * the current alert has finished.
   */
  public final void startVoiceMessage(final EventLog unused) {
    checkInitialized();
    // The flag is set before anything else, so a second request during recording does nothing.
    // RmiMailCallback clears it.
    if (!navigationView.isRecording()) {
      navigationView.setRecording(true);
      // Every recording uses the same file name in the app files directory.
      File file = new File(context.getFilesDir(), "da_voice-rmi.3gp");
      RouteRequest request = new RouteRequest(file);
      request.updateFrom(navigationData, navigationView);
      // When muted, recording starts at once. Otherwise it starts from the alert listener once the
      // alert finishes.
      if (navigationView.isSilent()) {
        startRecording(file, request);
      } else {
        navigationView.setListener(
            new VoiceRecordingCallback(this, file, request));
      }
    }
  }

  private final void checkInitialized() {}

  public void showRouteOverview() {
    // Delegates to the new current state only if the transition was accepted.
    if (stateManager.transitionTo(RouteOverviewState.INSTANCE, false)) {
      stateManager.getCurrentState().showRouteOverview();
    }
  }

  protected void changeStep(RouteStep previousRouteStep, RouteStep nextRouteStep) {
    selectStep(nextRouteStep);
  }

  public void onTripChanged(Trip trip) {
  }

  protected void showRoute(Trip trip, Trip[] routes) {
    navigationPanel.showRoutes(trip, new Trip[] { trip }, false);
  }

  /**
   * Sets the displayed step.
   *
   * @param step <code>null</code> to clear.
   */
  protected final void selectStep(RouteStep step) {
    checkInitialized();
    navigationView.setSelectedStep(step);
    Trip trip = navigationData.getCurrentRoute();
    // Steps of type 16 get no marker. A pick on the marker goes to whichever state is current at
    // that time.
    if (step != null && trip != null && step.getType() != 16) {
      navigationPanel.showStepMarker(trip, step,
          new RouteStepListener(this, step));
    } else {
      navigationPanel.showStepMarker(null, null, null);
    }
  }

  /** Restart and reroute: directions are asked for again from the last location. */
  public void onReset() {
    stateManager.onRouteDataSet();
  }

  /**
   * Requests the alternate routes to the destination. Only the route overview shows them; other
   * states do nothing.
   */
  public void onRouteRequest() {
  }

  /** Offers the route options of the shown route. No-op outside the route overview. */
  public void onRouteShare() {
  }

  /** Enables the state's panel buttons. No-op in the base. */
  protected void updateButtons() {
  }

  /** Leaves the state's panel. No-op in the base. */
  protected void onCleanup() {
  }

  /** Keeps what the state needs across a suspend. No-op in the base. */
  public void onSave() {
  }

  /** Restores what {@link #onSave} kept. No-op in the base. */
  public void onRestore() {
  }

  protected void showStepDetail(final RouteStep step, final boolean zoomOutToShowSegment) {
    // Forwards to the new state only if the transition was accepted.
    if (stateManager.transitionTo(MapState.INSTANCE, false)) {
      stateManager.getCurrentState().showStepDetail(step, zoomOutToShowSegment);
    }
  }

  public final void onRouteReceived(Trip route, Trip[] alternatives) {
    checkInitialized();
    // Keeps the same stop index on the new route when it still exists. Otherwise it returns to
    // DrivingState. Non-driving routes clear the step and reset.
    if (route.isDriving() && navigationView.getSelectedStep() != null) {
      int stopIndex = navigationView.getSelectedStep().getIndex();
      if (route.getStopCount() > stopIndex) {
        selectStep(route.getStop(stopIndex));
      } else {
        stateManager.transitionTo(DrivingState.INSTANCE, true);
      }
    } else {
      navigationView.setSelectedStep(null);
      navigationView.resetRoute();
    }
    // Runs after every branch, including the transition.
    showRoute(route, alternatives);
  }

  protected void handleStepOffset(int offset) {}

  protected void updateMapPosition(boolean on) {
    navigationView.getMapView().animateToRoute(navigationData);
  }

  /**
   * Transient by default.
   */
  public boolean isTransient() {
    return true;
  }

  public abstract String getName();

  public void onResume2() {
    updateStatusBar();
  }

  public void exitState() {
    onExit();
  }

  protected void onEnter() {
  }

  protected void onExit() {
  }

  public void onShow() {
  }

  public void onHide() {
  }

  /** The activity paused while this state stays current. */
  public final void onActivityPaused() {
    checkInitialized();
    onPause();
  }

  /** Keeps what the state needs across the pause ({@link #onSave}). */
  protected void onPause() {
    onSave();
  }

  /** Brings back what {@link #onPause} kept, once a view is attached again. */
  protected void onResume() {
    onRestore();
  }

  /** Told once the state is shown on a newly attached view. No-op in the base. */
  public void onResumed() {
  }

  /** The state leaves the view that is being replaced. */
  public final void clearView() {
    checkInitialized();
    onHide();
  }

  /** The state sets up the newly attached view. */
  public final void updateDisplay() {
    checkInitialized();
    onResume();
    onShow();
    onResumed();
  }

  public final void updateStatus() {
    refreshAll();
  }

  public final void updateControls() {
    checkInitialized();
    updateStepButtons();
    updateButtons();
  }

  /** Puts the selected step's marker on the newly attached view. */
  public final void updateOverlays() {
    checkInitialized();
    selectStep(navigationView.getSelectedStep());
  }

  /** The activity prepares its options menu. */
  public final void handleMenuAction(MenuVisibility menu, NavigationActivity activity) {
    onPrepareOptionsMenu(menu, activity);
  }

  public final void setRouteVisible(boolean visible) {
    checkInitialized();
    navigationView.setRouteVisible(visible);
    refreshState();
  }

  /** Back to the car (the event injector's BACK_TO_CAR action). */
  public final void startGuidance() {
    onBackToLocation();
  }

  /** The route overview (the event injector's ROUTE_OVERVIEW action). */
  public final void showNextStep() {
    onRouteOverview();
  }

  /**
   * The progress dialog was cancelled: the state stays when there is a route, otherwise the caller
   * quits.
   */
  public boolean handleExit() {
    return navigationData.getCurrentRoute() != null;
  }

  /** Leaves the selection for the whole route; the refresh that follows shows it. */
  public final void cancel() {
    checkInitialized();
    onExitRequested();
    refreshState();
  }

  /** Recenters on the car. */
  public final void finishRoute() {
    checkInitialized();
    onBackPressed();
    refreshState();
  }

  /** No-op in the base; a state with a selection of its own drops it. */
  protected void onExitRequested() {
  }

  protected void onBackPressed() {
    returnToLocation();
  }

  public final void toggleDisplay(boolean tryAgain) {
    checkInitialized();
    DebugLog.log(",");
    // The retry hook runs before the refresh, and notifyRetry() comes after it.
    retryDirections();
    refreshState();
    if (tryAgain) {
      navigationView.notifyRetry();
    }
  }

  protected void retryDirections() {
    // No-op.
  }

  /** Refreshes all displayed state. */
  public final void refreshAll() {
    checkInitialized();
    // The mute indicator and map mode are updated before the compass mode and route views that
    // read them.
    updateCompassState();
    updateTravelModeIcon();
    applyCompassState(false);
    updateRouteStatus();
    updateStatusText();
    refreshRouteList();
    updateTrafficState();
    updateRouteDetails();
    onRefreshed();
  }

  /**
   * Handles the current location changing.
   */
  public final void onLocationUpdate() {
    updateCameraBearing();
    applyCompassState(false);
    // After arrival, each location fix redraws the arrived view, which depends on the distance
    // from the destination.
    if (navigationData.hasArrived()) {
      updateRouteStatus();
    }
  }

  public final void onBearingUpdate() {
    // Bearing updates move the camera only in bearing-follow mode.
    if (isFollowingBearing()) {
      updateCameraBearing();
    }
  }

  /**
   * The speech engine lacks the data of its language: the panel asks whether to install it (the
   * question's listener starts the install).
   */
  public final void onTtsDataMissing() {
    checkInitialized();
    navigationPanel.showQuestion();
  }

  public final void muteQuietly() {
    checkInitialized();
    applyMute(true, false);
  }

  public final void onCompassButton() {
    checkInitialized();
    // Logs the state the display will have after the toggle.
    boolean enableDisplay = !navigationView.isDisplayEnabled();
    EventLog.record(new ValueEvent("compassButton", enableDisplay));
    DebugLog.log(enableDisplay ? "3" : "2");
    toggleCompass();
    refreshState();
  }

  public final void onStepChanged(RouteStep previousRouteStep, RouteStep nextRouteStep) {
    checkInitialized();
    changeStep(previousRouteStep, nextRouteStep);
    refreshState();
  }

  public final void onStepSelected(RouteStep routeStep, boolean zoomOutToShowSegment) {
    checkInitialized();
    if (routeStep != null) {
      EventLog.record(new ValueEvent("step", routeStep.getIndex()));
      DebugLog.log("p", zoomOutToShowSegment);
      showStepDetail(routeStep, zoomOutToShowSegment);
      refreshState();
    }
  }

  public final void onDirectionsResponse(DirectionsRequest request) {
    checkInitialized();
    handleDirectionsResponse(request);
  }

  protected void handleDirectionsResponse(DirectionsRequest request) {
    int messageId = getErrorMessage(request);
    if (messageId > 0) {
      navigationPanel.showMessage(context.getString(messageId), 1);
    }
  }

  /**
   * Maps a {@code DirectionsRequest} to one of several error strings.
   */
  protected final int getErrorMessage(DirectionsRequest request) {
    // Not found and over-limit are checked first. The retry message needs action 2, the retry flag
    // and non-null routes. Anything else gets the generic message.
    if (request.isNotFound() || request.isOverQueryLimit()) {
      return 2131296416;
    } else if (request.isNoSuggestion()) {
      return 2131296415;
    } else if (request.getAction() == 2
        && request.isRetry() && request.getRoutes() != null) {
      return 2131296420;
    } else {
      return 2131296414;
    }
  }

  public final void onStepOffsetChanged(int offset) {
    checkInitialized();
    navigationPanel.setTurnIcon(offset, navigationData.getStepIndex(), navigationData.hasCurrentStep());
    handleStepOffset(offset);
  }

  public final void onMarkerSelected(LayerUpdate layerUpdate) {
    checkInitialized();
    // The last argument is false for a selected marker and true for an opened one.
    EventLog.record(new ParamPairEvent("marker", layerUpdate.getKey(), false));
    DebugLog.log("t", false);
    selectMarker(layerUpdate);
  }

  public final void onMarkerOpened(LayerUpdate layerUpdate) {
    checkInitialized();
    EventLog.record(new ParamPairEvent("marker", layerUpdate.getKey(), true));
    DebugLog.log("t", true);
    openMarker(layerUpdate);
  }

  /**
   * Turns mute on or off.
   */
  public final void onMuteToggled(boolean value) {
    checkInitialized();
    EventLog.record(new ValueEvent("mute", value));
    DebugLog.log("u", value);
    applyMute(value, true);
  }

  /**
   * Turns traffic on or off.
   *
   * @param on True to turn on traffic, false to turn off.
   */
  public final void onTrafficToggled(boolean on) {
    checkInitialized();
    EventLog.record(new ValueEvent("viewTraffic", on));
    DebugLog.log("f", on);
    showTraffic(on);
  }

  protected void showTraffic(boolean on) {
    if (on) {
      // Turning traffic off does nothing in the base class.
      stateManager.transitionTo(OverlayState.INSTANCE, false);
    }
  }

  protected void closePanel() {
    navigationPanel.finish();
  }

  protected void selectRouteIndex(int newStepIndex) {
    navigationView.setRouteIndex(newStepIndex);
    updateTrafficState();
  }

  /**
   * Turns satellite view on or off.
   *
   * @param on True if should be put into satellite view mode.
   */
  public final void onSatelliteToggled(boolean on) {
    checkInitialized();
    EventLog.record(new ValueEvent("viewSatellite", on));
    DebugLog.log("S", on);
    setSatelliteView(on);
  }

  protected void onMuteChanged(boolean on) {
    // No-op
  }

  public boolean isModal() {
    return false;
  }

  public void onRouteChanged() {
  }

  protected void zoomIn() {
    // The zoom changes by one level only if the free-movement transition is accepted.
    if (stateManager.transitionTo(FreeMovementState.INSTANCE, false)) {
      navigationView.getMapView().zoomBy(1.0F);
      updateStepButtons();
    }
  }

  protected void zoomOut() {
    if (stateManager.transitionTo(FreeMovementState.INSTANCE, false)) {
      navigationView.getMapView().zoomBy(-1.0F);
      updateStepButtons();
    }
  }

  protected boolean handleBack() {
    return stateManager.goBack();
  }

  protected void returnToLocation() {
    stateManager.transitionTo(DrivingState.INSTANCE, false);
  }

  protected void handleMapLongClick(LatLng center) {
    // No-op.
  }

  protected void selectMarker(LayerUpdate layerUpdate) {
    if (stateManager.transitionTo(FreeMovementState.INSTANCE, false)) {
      navigationPanel.showInfo(layerUpdate);
      navigationView.getMapView().animateToPoint(layerUpdate.getPosition(), 400);
      refreshState();
    }
  }

  protected void openMarker(LayerUpdate layerItem) {
    // Needs a route with at least one stop, because getStopCount() - 1 is the last stop. That stop
    // is selected before street view opens.
    if (layerItem instanceof BitmapOverlay && navigationData.getCurrentRoute() != null) {
      navigationPanel.closeBubble();
      Trip route = navigationData.getCurrentRoute();
      RouteStep endStep = route.getStop(route.getStopCount() - 1);
      selectStep(endStep);
      onShowStreetView();
    } else if (layerItem instanceof LayerItemRef) {
      LayerItemIntents.launchDetails(context, (LayerItemRef) layerItem);
    }
  }

  protected void handleMinus() {
    navigationPanel.hideZoomPanel();
    if (navigationData.hasCurrentStep()) {
      navigationPanel.showOverview();
    }
  }

  protected void handlePlus() {
    navigationPanel.showZoomPanel();
  }

  protected void enterManualMode() {
  }

  protected void resumeTracking() {
  }

  protected void toggleCompass() {
    navigationView.toggleDisplay();
  }

  /**
   * The flag goes only to updateMapPosition(). The base version ignores it.
   */
  private void applyCompassState(boolean reenable) {
    navigationView.getMapView().setCameraType(getCompassMode());
    updateMapPosition(reenable);
  }

  protected void setSatelliteView(boolean on) {
    // Mode 2 is satellite. Turning it off restores 3 or 1 by night or day, as
    // updateTravelModeIcon() does.
    if (on) {
      navigationView.setHighlightIndex(2);
    } else {
      if (navigationData.isNight()) {
        navigationView.setHighlightIndex(3);
      } else {
        navigationView.setHighlightIndex(1);
      }
    }
    refreshState();
  }

  private void refreshState() {
    // Always refreshes the current state, which after a transition is not this instance.
    stateManager.getCurrentState().refreshAll();
  }

  private boolean isLowBattery() {
    // Strictly greater, so a count of exactly 4900 gives false.
    return navigationData.getStepCount() > 4900;
  }

  protected void handleMapClick(LatLng center) {
    navigationPanel.closeBubble();
    updateStepButtons();
  }

  public final void onMapClick(LatLng center) {
    checkInitialized();
    handleMapClick(center);
  }

  public final void onMapLongClick(LatLng center) {
    checkInitialized();
    handleMapLongClick(center);
  }

  protected void handleDrag(float x, float y) {
    stateManager.transitionTo(FreeMovementState.INSTANCE, false);
  }

  public final void onVolumeChanged(int newVolume) {
    checkInitialized();
    EventLog.record(new ValueEvent("volume", newVolume));
    // Counted until the next instruction flushes the stats.
    volumeChanges++;
    navigationView.adjustVolume(newVolume);
    // The new setting is displayed with a toast.
    progressToast.showProgress(navigationView.getVolume(), navigationView.getMaxVolume(),
        navigationView.getVolumeMode());
    updateCompassState();
  }

  public final void onMapMoved(int x, int y, float accuracy, int type, int heading,
      int zoom, int pitch) {
    navigationView.getMapView().setViewSize(x, y, accuracy);
    navigationView.getMapView().setMargin(pitch);
    // The compass and map position are reapplied after every map move.
    applyCompassState(true);
  }

  public final void onDrag(float dx, float dy) {
    checkInitialized();
    handleDrag(dx, dy);
  }

  protected final void updateStepButtons() {
    RouteStep routeStep = navigationView.getSelectedStep();
    boolean hasNextStep = false;
    boolean hasPreviousStep = false;
    if (routeStep != null) {
      hasNextStep = routeStep.getNextStep() != null;
      hasPreviousStep = routeStep.getPreviousStep() != null;
    }

    // The third flag is false only while InspectImageState is current.
    navigationPanel.setIconState(hasNextStep, hasPreviousStep, stateManager.getCurrentState() != InspectImageState.INSTANCE);
  }

  protected void updateRouteMenuItem(MenuVisibility menu) {
    if (!navigationData.hasCurrentStep()) {
      menu.hideMenuItem(2131558821);
    } else {
      menu.showMenuItem(2131558821);
    }
  }

  public final void onPrepareOptionsMenu(MenuVisibility menu, Context activityContext) {
    // Exactly one of the mute and unmute items is visible.
    if (navigationView.isSilent()) {
      menu.showMenuItem(2131558819);
      menu.hideMenuItem(2131558818);
    } else {
      menu.showMenuItem(2131558818);
      menu.hideMenuItem(2131558819);
    }
    if (MenuFeatures.getInstance().isEnabled(context)) {
      menu.showMenuItem(2131558825);
      menu.showMenuItem(2131558826);
    } else {
      menu.hideMenuItem(2131558825);
      menu.hideMenuItem(2131558826);
    }
    if (!navigationData.hasCurrentStep()) {
      menu.showMenuItem(2131558815);
      menu.hideMenuItem(2131558822);
      menu.hideMenuItem(2131558816);
    } else {
      menu.hideMenuItem(2131558815);
      menu.showMenuItem(2131558822);
      menu.showMenuItem(2131558816);
    }
    menu.hideMenuItem(2131558823);
    menu.hideMenuItem(2131558824);
    menu.hideMenuItem(2131558835);
    // Called after the defaults, so overrides of this hook decide that item's visibility.
    updateRouteMenuItem(menu);
    menu.hideMenuItem(2131558832);
    menu.hideMenuItem(2131558835);
    menu.hideMenuItem(2131558834);
    menu.hideMenuItem(2131558833);
    // Runs last, so it sees and can change all the visibility set above.
    Entry.postCreateNavigationOptionsMenu(menu);
  }

  public final void onShowLayers(BoundingBox viewport, StateListener listener) {
    checkInitialized();
    EventLog.record(new UiEvent("layers"));
    DebugLog.log("s");
    LayerManager layerManager = navigationView.getLayerManager();
    layerManager.setViewport(viewport);
    // Traffic counts as shown when Instruction is current, the state that showTraffic(true)
    // enters.
    boolean trafficShown = stateManager.getCurrentState() == OverlayState.INSTANCE;
    navigationPanel.showLayers(layerManager.getDefaultLayers(), layerManager.getRecentLayers(),
        navigationData.getStepIndex(), navigationView.getHighlightIndex() == 2, trafficShown, listener);
  }

  /**
   * Logs a ValueEvent("newDestination"), and launches navigation.
   *
   * @param waypoint Destination waypoint.
   */
  public final void navigateTo(Waypoint waypoint) {
    checkInitialized();
    EventLog.record(new ValueEvent("newDestination", waypoint.getTitle()));
    DebugLog.log("d");
    Intent intent = new Intent();
    intent.setClass(context, NavigationActivity.class);
    intent.setAction("android.intent.action.VIEW");
    // The step index is passed as the mode for the new directions URI.
    intent.setData(DestinationUri.build(waypoint, navigationData.getStepIndex()));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("UserRequestedReroute", true);
    context.startActivity(intent);
  }

  public final void onTravelModeChanged(int travelMode) {
    checkInitialized();
    EventLog.record(new ValueEvent("changeTravelMode", travelMode));
    DebugLog.log("m", travelMode);
    Intent intent = new Intent();
    intent.setClass(context, NavigationActivity.class);
    // With a current step a new directions request is started, otherwise
    // navigation is launched in free-drive mode.
    if (navigationData.hasCurrentStep()) {
      intent.setAction("android.intent.action.VIEW");
      intent.setData(DestinationUri.build(navigationData.getCurrentStepObject(), travelMode));
      intent.putExtra("UserRequestedReroute", true);
    } else {
      intent.setAction("com.google.android.maps.driveabout.FreeDrive");
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public final void onInstruction(GuidanceStep step, int startPos) {
    checkInitialized();
    // Stats are flushed once per instruction, so each logged count covers the interval since the
    // last one.
    flushPendingStats();
    showInstruction(step, startPos);
    refreshState();
  }

  protected void showInstruction(GuidanceStep step, int startPos) {
    // Without a current route the instruction is dropped.
    if (navigationData.getCurrentRoute() != null) {
      navigationView.alertForEvent(step, startPos,
          navigationData.getCurrentRoute().getDepartureType());
    }
  }

  /**
   * A route update without a request: the driver state has taken whether the route is left
   * (suspended is true off the route); the state redraws, so the status shows a reroute.
   */
  public final void setSuspended(boolean suspended) {
    checkInitialized();
    refreshAll();
  }

  /**
   * Performs a UI action by its number, as the event injector numbers them: 0 none, 1 back to the
   * car, 2 the directions list, 3 satellite on or off, 4 the route overview, 5 traffic on or off,
   * 6 street view, 7 the alternate routes.
   */
  public final void handleEvent(int event) {
    checkInitialized();
    switch (event) {
      case 1:
        onBackToLocation();
        break;
      case 2:
        onViewList();
        break;
      case 3:
        onSatelliteToggled(navigationView.getHighlightIndex() != 2);
        break;
      case 4:
        onRouteOverview();
        break;
      case 5:
        onTrafficToggled(stateManager.getCurrentState() != OverlayState.INSTANCE);
        break;
      case 6:
        onShowStreetView();
        break;
      case 7:
        onRouteRequest();
        break;
      default:
        break;
    }
  }

  /** A pick on the map opens the options menu. */
  public final void showMenu() {
    checkInitialized();
    navigationPanel.showMenu();
  }

  /**
   * The map view's own event: a double tap zoomed the map in, which leaves the camera to the user
   * as a zoom button does.
   */
  public final void onMapEvent(MapEvent event) {
    checkInitialized();
    if (event.getType() == MapEvent.TYPE_ZOOM_IN) {
      EventLog.record(new UiEvent("zoomIn"));
      zoomChanges++;
      if (stateManager.transitionTo(FreeMovementState.INSTANCE, false)) {
        updateStepButtons();
      }
    }
  }

  public final void onUpcomingInstruction(GuidanceStep upcomingInstruction, int startPos) {
    checkInitialized();
    if (navigationData.getCurrentRoute() != null) {
      navigationView.recordAndAlert(upcomingInstruction, startPos,
          navigationData.getCurrentRoute().getDepartureType());
    }
  }
}
