/*
 * Sends user interface events from the navigation view and activity to the current state of the
 * shared StateMachine, and tracks which NavigationView2 receives navigation output. initialize
 * must run first: it sets up NavigationState with a no-op handler and starts the machine in
 * StartState. attachActivity binds the activity's view, replays its pending event, moves a waiting
 * state to ReadyState and pauses the host. onPause resumes the host and returns output to the
 * no-op handler, or stops navigation when the state is not transient. Most methods only delegate
 * to the current state.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.diagnostics.MapsLog;
import app.event.EventLog;
import geo.BoundingBox;
import geo.LayerInfoSource;
import app.navigation.NavigationThread;
import app.navigation.RouteStep;
import app.navigation.Trip;
import app.navstate.NavigationState;
import app.navstate.ReadyState;
import app.navstate.StartState;
import app.navstate.StateMachine;
import app.navstate.WaitForActivityState;

public class UIEventHandler {
  /**
   * Created on the constructing thread, so it uses that thread's Looper; post, postDelayed and
   * removeCallback all go through it.
   */
  private final Handler mainHandler = new Handler();
  private final Thread mainThread = Thread.currentThread();

  private EventLog eventLog;
  DriverState navigationHost;
  NavigationViewController viewController;

  private ProgressToast progressToast;
  private NavigationView navigationView;

  /**
   * Receives navigation output. attachView sets it to the bound view, and initialize and onPause
   * set it to defaultHandler; each change is passed to NavigationState.setHandler. detach leaves
   * it unchanged.
   */
  private NavigationView2 currentHandler;
  private NavigationView2 defaultHandler;

  StateMachine stateMachine;

  NavigationActivity activity;

  /**
   * Wires every view listener back to this handler, so view input arrives at the methods below.
   * attachView calls it only for a view other than the one bound last. The cast requires the
   * view's context to be a NavigationActivity.
   */
  private void bindView(NavigationView navigationView) {
    // The view is inflated in the activity, whose dialog controller it shares.
    navigationView.setController(
        ((NavigationActivity) navigationView.getContext()).getDialogController());
    navigationView.getMapView().setSizeListener(new SizeChangeForwarder(this));
    navigationView.setGestureListener(new MapTouchListener(this));
    navigationView.setDistanceListener(new ClearSelectionClickListener(this));
    navigationView.setProgressListeners(new DialogCancelListener2(this),
      new VolumeKeyListener(this, navigationView));
    navigationView.setListItemClickListener(new RouteItemClickListener(this));
    navigationView.setTopBarListeners(new CurrentRouteClickListener(this),
                     new NextStepClickListener(this),
                     new PreviousStepClickListener(this),
                     new PlaceSelectedListener(this));
    navigationView.setToggleListener(new ToggleClickListener2(this));
    navigationView.setStartStopListeners(new RouteDoneClickListener(this),
                     new CancelClickListener(this));
    navigationView.setZoomPanelListener(new ZoomOutClickListener(this));
    navigationView.setZoomListener(new ZoomInClickListener(this));
    navigationView.setCancelListener(new ExitClickListener(this));
    navigationView.setImageClickListener(new StreetViewClickListener(this));
    navigationView.setPickListener(new MenuPickListener(this));
    navigationView.addCallback(new RouteOverlayListener(this));
    navigationView.addCallback(new OverlayEventListener(this));
    navigationView.setViewListener(new MapEventForwarder(this));
    navigationView.setHintClickListener(new PanelClickListener(this));
    navigationView.setVoiceListener(new RefreshAllClickListener(this));
    navigationView.setMapKeyListener(new KeyEventHandler(this, navigationView.getContext()));
    navigationView.setTrafficListener(new ToggleClickListener(this));
    navigationView.setOverviewListener(new OverviewClickListener(this));
    navigationView.setPrimaryButtonListener(new NavigateClickListener(this));
    navigationView.setRouteSummaryListener(new DestinationClickListener(this));
    navigationView.setSecondaryListener(new CloseClickListener(this));
    navigationView.setQuestionListener(new TtsInstallClickListener(this));
  }

  public final void assertMainThread() {
    // Hook for a main-thread check; currently does nothing.
  }

  /**
   * After the transient check passes, the host is resumed, then the state is told of the pause,
   * then output moves to the no-op handler.
   */
  public void onPause() {
    // If the current state cannot survive the activity pausing, quit.
    if (!stateMachine.getCurrentState().isTransient()) {
      MapsLog.logDebug("UIEventHandler",
        "Current state could not handle pause, quitting app.");
      activity.stopNavigation();
      return;
    }

    navigationHost.resume();

    stateMachine.getCurrentState().onActivityPaused();

    currentHandler = defaultHandler;
    currentHandler.setMapController(viewController.getMapView());
    NavigationState.setHandler(currentHandler);
  }

  public void dispatchEvent(int event) {
    assertMainThread();

    stateMachine.getCurrentState().handleEvent(event);
  }

  /**
   * Must run before any other method, since stateMachine, navigationHost and viewController are
   * null until it does; NavigationState starts with the no-op handler, which attachView later
   * replaces.
   */
  public void initialize(Context context,
                         NavigationViewController controller,
                         NavigationThread navigationThread,
                         DriverState defaultNavigationHost,
                         EventLog eventLog) {
    navigationHost = defaultNavigationHost;
    defaultHandler = new NoOpDriverListener();
    currentHandler = defaultHandler;
    progressToast = new ProgressToast(context);
    viewController = controller;
    this.eventLog = eventLog;

    NavigationState.initialize(context, controller, currentHandler, progressToast,
        defaultNavigationHost, navigationThread);
    // The machine is a shared singleton, so its state outlives this handler.
    stateMachine = StateMachine.INSTANCE;

    // Every session starts in StartState.
    stateMachine.setState(StartState.INSTANCE, true);
  }

  public void search(Bundle b, LayerInfoSource layerSource,
      BundleListener listener) {
    assertMainThread();
    stateMachine.getCurrentState().onSearch(b, layerSource, listener);
  }

  /**
   * The pending event is dispatched after the view is bound and before the move out of
   * WaitForActivityState, so it reaches the state current when the activity arrived. A null
   * activity skips binding and dispatch, but the state check and navigationHost.pause still run.
   */
  public void attachActivity(NavigationActivity navigationActivity) {
    activity = navigationActivity;

    // We dispatch the activity state once we receive an activity.
    if (activity != null) {
      // The states draw on the activity's view from now on (inflated before it attaches).
      attachView(activity.getNavigationView());
      dispatchEvent(activity.getPendingEvent());
    }

    if (stateMachine.getCurrentState() == WaitForActivityState.INSTANCE) {
      stateMachine.setState(ReadyState.INSTANCE, true);
    }

    navigationHost.pause();
  }

  /**
   * Binding is skipped when the same view is passed again. The state always clears its old view
   * and then redraws display, status, controls and overlays. The handler is set before those calls
   * so they draw on this view.
   */
  public void attachView(NavigationView navigationView) {
    if (navigationView != this.navigationView) {
      this.navigationView = navigationView;
      bindView(navigationView);
    }

    stateMachine.getCurrentState().clearView();

    currentHandler = this.navigationView;
    currentHandler.setMapController(viewController.getMapView());
    NavigationState.setHandler(currentHandler);

    stateMachine.getCurrentState().updateDisplay();
    stateMachine.getCurrentState().updateStatus();
    stateMachine.getCurrentState().updateControls();
    stateMachine.getCurrentState().updateOverlays();
  }

  /**
   * Toggles the layer: a selected layer is removed from the route config and an unselected one is
   * added.
   */
  public void onLayerSelected(LayerItem layer) {
    assertMainThread();

    if (layer.isSelected()) {
      viewController.getRouteConfig().removeLayer(layer);
    } else {
      viewController.getRouteConfig().addLayer(layer);
    }
  }

  public void prepareOptionsMenu(MenuVisibility item,
      NavigationActivity navigationActivity) {
    stateMachine.getCurrentState().onPrepareOptionsMenu(item, navigationActivity);
  }

  public void post(Runnable r) {
    mainHandler.post(r);
  }

  public void postDelayed(Runnable r, long delayMs) {
    mainHandler.postDelayed(r, delayMs);
  }

  public void updateStep(RouteStep step, boolean ttsFailed) {
    assertMainThread();

    stateMachine.getCurrentState().onStepSelected(step, ttsFailed);
  }

  public void showLayers(BoundingBox bounds) {
    assertMainThread();

    stateMachine.getCurrentState().onShowLayers(bounds, new NavigationListenerAdapter(this));
  }

  public void setRouteVisible(boolean visible) {
    assertMainThread();

    stateMachine.getCurrentState().setRouteVisible(visible);
  }

  /**
   * currentHandler is not reset here, so output keeps going to the last bound view until onPause
   * or attachView changes it.
   */
  public void detach() {
    activity = null;
    navigationView = null;
  }

  public void adjustVolume(int event) {
    assertMainThread();

    stateMachine.getCurrentState().onVolumeChanged(event);
  }

  public void removeCallback(Runnable r) {
    mainHandler.removeCallbacks(r);
  }

  public void setVoiceEnabled(boolean voiceEnabled) {
    assertMainThread();

    stateMachine.getCurrentState().onMuteToggled(!voiceEnabled);
  }

  public void onQuit() {
    assertMainThread();

    stateMachine.getCurrentState().finishNavigation();
  }

  public void setOverlayVisible(boolean visible) {
    assertMainThread();

    stateMachine.getCurrentState().onTrafficToggled(visible);
  }

  public void refresh() {
    assertMainThread();

    stateMachine.getCurrentState().refreshAll();
  }

  /**
   * Auto advance is carried out by switching the host's mock location on or off.
   */
  public void setAutoAdvance(boolean autoAdvance) {
    assertMainThread();

    if (autoAdvance) {
      navigationHost.enableMockLocation();
    } else {
      navigationHost.disableMockLocation();
    }
  }

  public void resetView() {
    assertMainThread();

    stateMachine.getCurrentState().onBackToLocation();
  }

  /** The orientation menu item: switches the camera's compass mode, as the compass button does. */
  public void toggleOrientation() {
    assertMainThread();

    stateMachine.getCurrentState().onCompassButton();
  }

  /** The follow menu items: following resumes tracking, not following enters manual mode. */
  public void setFollowing(boolean following) {
    assertMainThread();

    if (following) {
      stateMachine.getCurrentState().onResumeTracking();
    } else {
      stateMachine.getCurrentState().onManualMode();
    }
  }

  /**
   * Uses the selected step. Without one, it logs and returns unless the host has arrived. Needs
   * activity to be set when a street view is opened.
   */
  public void showStreetView() {
    Trip trip = navigationHost.getCurrentRoute();
    RouteStep step = viewController.getSelectedStep();

    if (step == null) {
      if (!navigationHost.hasArrived()) {
        MapsLog.logError("Unable to show street view: no step");

        return;
      }

      // Once arrived, fall back to the last stop.
      step = trip.getStop(trip.getStopCount() - 1);
    }

    // For type 16 the trip's destination point is also passed to the launcher.
    if (step.getType() == 16) {
      StreetViewLauncher.openStreetViewAt(activity, step,
          trip.getDestination().getPoint());
    } else {
      StreetViewLauncher.openStreetView(activity, step);
    }
  }

  public void startGuidance() {
    assertMainThread();

    stateMachine.getCurrentState().startGuidance();
  }

  /** The restart and reroute menu items: the current state starts over. */
  public void restart() {
    assertMainThread();

    stateMachine.getCurrentState().onReset();
  }

  /** The travel mode menu items: 0 drives, 2 walks. */
  public void setMode(int travelMode) {
    assertMainThread();

    stateMachine.getCurrentState().onTravelModeChanged(travelMode);
  }

  public void showOverview() {
    stateMachine.getCurrentState().onRouteOverview();
  }

  public void showNextStep() {
    assertMainThread();

    stateMachine.getCurrentState().showNextStep();
  }

  public void toggleOverlay() {
    assertMainThread();

    viewController.getRouteConfig().toggleVisibility();
  }

  public void showMenu() {
    assertMainThread();

    stateMachine.getCurrentState().showMenu();
  }

  public boolean tryStart() {
    assertMainThread();

    // activity must be set and be a Context. Returns false when RMI is not enabled here.
    if (NavigationApplicationDelegate.getInstance().isRmiEnabled((Context) activity)) {
      stateMachine.getCurrentState().startVoiceMessage(eventLog);
      return true;
    }

    return false;
  }

  /**
   * onBack returning false means the state did not handle back, so navigation stops.
   */
  public void exitIfIdle() {
    assertMainThread();

    if (!stateMachine.getCurrentState().onBack()) {
      activity.stopNavigation();
    }
  }

  /**
   * handleExit returning false means the state did not handle the exit, so navigation stops.
   */
  public void exitIfNoRoute() {
    assertMainThread();

    if (!stateMachine.getCurrentState().handleExit()) {
      activity.stopNavigation();
    }
  }

  public void onCancel() {
    assertMainThread();

    stateMachine.getCurrentState().cancel();
  }

  public void onRouteDone() {
    assertMainThread();

    stateMachine.getCurrentState().finishRoute();
  }

  public final void onTtsDataMissing() {
    stateMachine.getCurrentState().onTtsDataMissing();
  }
}
