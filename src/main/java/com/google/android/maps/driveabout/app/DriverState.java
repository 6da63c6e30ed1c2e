package com.google.android.maps.driveabout.app;

import app.diagnostics.MapsLog;
import app.eventlog.EventLogPlayerThread;
import app.eventlog.FileEventLog;
import app.navigation.DirectionsRequest;
import app.navigation.LocalizedOptions;
import app.navigation.NavigationThread;
import app.navigation.RouteOption;
import app.navigation.RouteProgress;
import app.navigation.RouteStep;
import app.navigation.SnappedWaypoint;
import app.navigation.Trip;
import app.navigation.Waypoint;
import app.navstate.StateMachine;
import geo.PolylineRun;
import geo.LatLng;
import location.DriveAboutLocation;
import location.LocationManager2;
import location.OrientationReading;
import java.util.ArrayList;

/**
 * Tracks current state of a driving session and relays location and route updates
 * to the {@link StateMachine}.
 */
public class DriverState {

  /**
   * Receives every route change from onRouteChanged with the trip, the old and new step and the
   * last location, even when the new step is null.
   */
  private final NavigationTracker stateCallbacks = new NavigationTracker();

  /**
   * Delay in milliseconds before the suspend timeout task runs.
   * 10 minutes = 600000.
   */
  protected int locationTimeoutMs = 600000;

  /**
   * Delay in milliseconds before the delayed task runs after arrival.
   * 30 seconds = 30000.
   */
  protected int offRouteTimeoutMs = 30000;

  /**
   * Delay in milliseconds before the delayed task runs while the route progress is below 500.
   * 10 minutes = 600000.
   */
  protected int reRouteIntervalMs = 600000;

  /**
   * Provides location updates.
   */
  protected LocationManager2 locationProvider;
  
  /**
   * Provides routing updates.
   */
  private NavigationThread routeProvider;
  
  /**
   * Set only by locations from the "driveabout_hmm" provider. It stays null until the first one
   * arrives, which keeps hasValidLocation false.
   */
  protected DriveAboutLocation lastLocation;

  /**
   * The location captured when the suspend timeout was scheduled. It is cleared whenever that task
   * is cancelled. Moving 100 or more from it restarts the timeout.
   */
  private DriveAboutLocation lastLocationForEta;

  /**
   * Last speed reading.
   */
  protected float speed;

  /**
   * Starts true so that the first startUpdates call actually starts the providers.
   */
  protected boolean updatesStopped = true;
  
  /**
   * Tells resumeUpdates to restart updates. Set by stopUpdates and pauseNavigation, cleared by
   * startUpdates.
   */
  protected boolean pendingResume = false;

  /**
   * While true, scheduleLocationRequest posts nothing. Set by disallowSuspend and cleared by
   * allowSuspend.
   */
  private boolean suspended;

  /**
   * shouldReroute needs this false and isReadyToStart needs it true. onRouteLoaded and
   * allowSuspension set it; setAllowSuspend clears it whatever its argument.
   */
  protected boolean suspendAllowed = true;

  /**
   * Changed only on transitions in updateNavigationState, so start and stop notifications fire
   * once per change.
   */
  protected boolean navigating = false;

  /**
   * Becomes true only in setRoute; onRouteLoaded clears it again.
   */
  protected boolean routeReady = false;

  /**
   * Debounced flag, starting true; see onLocation for the thresholds.
   */
  protected boolean onRoad = true;

  /**
   * Set by onArrival and cleared by onRouteLoaded. While set, hasSteps returns false.
   */
  protected boolean arrived = false;

  /**
   * Counts setRoute calls. It goes back to zero once a changed route's current step index exceeds
   * 1, or through resetRerouteCount.
   */
  protected int routeChangeCount;

  /**
   * Current state in the navigation flow.
   */
  protected StateMachine navigationController;
  
  protected RouteOption[] options;
  
  /**
   * Unsnapped waypoints after the first one; getCurrentStepObject returns the last entry.
   * setStepIndex clears it.
   */
  protected Waypoint[] waypoints;
  
  protected int stepIndex;

  /**
   * Information about the driver's current route.
   */
  protected RouteProgress routeProgress;

  /**
   * Tracker of historical destinations navigated towards.
   */
  private DestinationHistory destinationTracker;

  /**
   * isNight treats a getDaylightState result of 0 for the last location as night.
   */
  private final SunPositionCalculator sunCalculator = new SunPositionCalculator();

  /**
   * Posts tasks to the UI thread.
   */
  private UIEventHandler driverEventHandler;

  /**
   * Pending timer event for suspending updates.
   * 
   * Set once {@link #scheduleLocationRequest} is called, and cleared if 
   * {@link #cancelLocationTask} is called.
   */
  private Runnable pendingLocationTask;

  /**
   * At most one DestinationReachedTask is posted. While this is non-null, scheduleDelayedTask
   * posts nothing.
   */
  private Runnable pendingRunnable;

  /**
   * Non-null only while playback is active. A second enable throws until disableMockLocation runs.
   */
  private EventLogPlayerThread mockLocationManager;

  protected NavigationService navigationService;

  /**
   * -1 means no manual override; any other value decides isNight by itself.
   */
  private int forcedDaylight = -1;

  /**
   * False from a broadcast that reports the network down until the next one that does not.
   */
  private boolean connected = true;

  /**
   * Cancels timer for the delayed task.
   */
  private void removePendingTask() {
    if (pendingRunnable != null) {
      removePostedTask(pendingRunnable);
      pendingRunnable = null;
    }
  }

  /**
   * Cancels timer that could suspend updates.
   */
  private void cancelLocationTask() {
    if (pendingLocationTask != null) {
      removePostedTask(pendingLocationTask);
      pendingLocationTask = null;
    }
    // Without a reference point onLocation cannot restart the timeout until
    // scheduleLocationRequest records a new one.
    lastLocationForEta = null;
  }
  
  /**
   * Schedules a delayed task to execute.
   * 
   * @param timeoutMs amount of time to delay.
   */
  private void scheduleDelayedTask(int timeoutMs) {
    // Repeated calls neither duplicate nor extend the timer; the first call fixes the deadline.
    if (pendingRunnable == null) {
      pendingRunnable = new DestinationReachedTask(this);
      postDelayed(pendingRunnable, timeoutMs);      
    }
  }

  /**
   * Replaces the location source with playback of a recorded sample log.
   */
  public void enableMockLocation() {
    if (mockLocationManager != null) {
      throw new IllegalStateException("MockLocationManager is already enabled!");
    }
    mockLocationManager = new EventLogPlayerThread();
    locationProvider.setPlaybackSource(mockLocationManager);
    mockLocationManager.loadBatch(FileEventLog.loadSample(navigationService));
  }

  public void disableMockLocation() {
    // With no playback active only the provider reset runs.
    if (mockLocationManager != null) {
      mockLocationManager.shutdown();
      mockLocationManager = null;
    }
    locationProvider.reset();
  }

  public void resume() {
    assertMainThread();
    locationProvider.resume();
    // With a current step, arm the suspend timeout; with none, stop updates and mark them for
    // resume.
    if (hasCurrentStep()) {
      scheduleLocationRequest();
    } else {
      pauseNavigation();
    }
  }

  public void pause() {
    assertMainThread();
    locationProvider.pause();
    // Both timers are dropped before updates are forced back on.
    cancelLocationTask();
    removePendingTask();
    startUpdates();
  }

  public boolean isStopped() {
    assertMainThread();
    return updatesStopped;
  }
  
  /**
   * Schedules the suspend timeout task to fire in {@link #locationTimeoutMs} milliseconds.
   */
  public void scheduleLocationRequest() {
    // Records the location at scheduling time so that later movement can be measured against it.
    if (!suspended && pendingLocationTask == null) {
      pendingLocationTask = new SuspendTimeoutTask(this);
      lastLocationForEta = lastLocation;
      postDelayed(pendingLocationTask, locationTimeoutMs);
    }
  }

  public void pauseNavigation() {
    cancelLocationTask();
    stopUpdates();
    // Also marks a resume when updates were already stopped and stopUpdates changed nothing.
    pendingResume = true;
  }

  /**
   * Starts updates from both the {@link LocationManager2} and {@link NavigationThread}.
   */
  public void startUpdates() {
    assertMainThread();
    // Acts only on the stopped-to-running transition, so the state machine is notified once.
    if (updatesStopped) {
      MapsLog.logVerbose("DriverState", "Starting location and navigation updates.");
      routeProvider.pause();
      locationProvider.start();
      updatesStopped = false;      
      pendingResume = false;
      navigationController.getStateMachine().refreshAll();
    }
  }

  /**
   * Resumes updates from both the {@link LocationManager2} and {@link NavigationThread}.
   */
  public void resumeUpdates() {
    if (pendingResume) {
      startUpdates();
      // Sent only after startUpdates has cleared updatesStopped.
      navigationController.getStateMachine().onResume2();
    }
  }

  public void disallowSuspend() {
    if (!suspended) {
      suspended = true;
      MapsLog.logVerbose("DriverState", "Location and navigation updates can no longer be suspended.");
      // A pending timeout must not fire after suspension is disallowed.
      cancelLocationTask();      
    }
  }

  public void allowSuspend() {
    if (suspended) {
      suspended = false;
      MapsLog.logVerbose("DriverState", "Location and navigation updates can once again be suspended.");
    }
  }
  
  /**
   * Stops updates from both the {@link LocationManager2} and {@link NavigationThread}.
   */
  protected void stopUpdates() {
    assertMainThread();
    if (!updatesStopped) {
      MapsLog.logVerbose("DriverState", "Stopping location and navigation updates.");
      locationProvider.stop();
      routeProvider.resumeNavigation();
      updatesStopped = true;      
      pendingResume = true;
      navigationController.getStateMachine().refreshAll();
    }
  }

  /**
   * Shuts down both the {@link LocationManager2} and {@link NavigationThread}.
   */
  public void flushUpdates() {
    assertMainThread();
    routeProvider.stop();
    locationProvider.shutdown();
  }

  /**
   * Asserts that the call is made on the event handler's thread.
   */
  protected void assertMainThread() {
    driverEventHandler.assertMainThread();
  }

  public void allowSuspension() {
    assertMainThread();
    suspendAllowed = true;
    navigationController.getStateMachine().refreshAll();
  }

  /**
   * Checks whether the {@link LocationManager2} has a fix and a location was received.
   */
  protected boolean hasValidLocation() {
    // A fix alone is not enough; lastLocation stays null until a matched location reaches
    // onLocation.
    return locationProvider.isFixed() && lastLocation != null;
  }

  /**
   * Enters or leaves navigation mode depending on whether a valid location is known.
   */
  protected void updateNavigationState() {
    assertMainThread();
    // Nothing is sent when validity has not changed since the last location.
    if (hasValidLocation() && !navigating) {
      startNavigationFeedback();
    } else if (!hasValidLocation() && navigating) {
      stopNavigationFeedback();
    }
  }

  /**
   * Puts us into route navigation mode.
   */
  protected void startNavigationFeedback() {
    assertMainThread();
    navigating = true;
    navigationController.getStateMachine().refreshAll();
    // The first good fix resumes the state: one waiting for directions asks for them from here.
    navigationController.getStateMachine().onResume2();
  }

  /**
   * Moves us out of route navigation mode.
   */
  protected void stopNavigationFeedback() {
    assertMainThread();
    navigating = false;
    navigationController.getStateMachine().refreshAll();
  }
  
  

  public DriveAboutLocation getLastLocation() {
    return lastLocation;
  }
  
  

  public PolylineRun getPointAtDistance(float meters) {
    return routeProgress.getUpcomingSegment(meters);
  }

  /**
   * Clears waypoints and options and installs an empty route, so the getters return empty results
   * until new data arrives.
   */
  public void setStepIndex(int index) {
    stepIndex = index;
    waypoints = null;
    options = null;
    routeProgress = RouteProgress.createEmpty(); // invalidate until refreshed
  }

  public void initialize(NavigationService service,
                         UIEventHandler handler,
                         NavigationThread provider,
                         LocationManager2 locationProvider,
                         DestinationHistory destinationTracker) {
    this.navigationService = service;
    this.driverEventHandler = handler;
    this.navigationController = StateMachine.INITIAL;
    this.destinationTracker = destinationTracker;

    // routeProgress is never null from here on.
    routeProgress = RouteProgress.createEmpty();
    // Must come before attachLocationProvider, which registers routeProvider as a location
    // listener.
    attachRouteProvider(provider);
    attachLocationProvider(locationProvider);
  }
  
  /**
   * Hands a runnable off to the UI event queue.
   * 
   * @param task runnable to execute on the UI thread
   */
  protected void postTask(Runnable task) {
    driverEventHandler.post(task);
  }
  
  /**
   * Posts a task into the UI event queue, with a delay.
   * 
   * @param task runnable to execute on the UI thread
   * @param timeoutMs time in msecs to delay
   */
  protected void postDelayed(Runnable task, long timeoutMs) {
    driverEventHandler.postDelayed(task, timeoutMs);
  }
  
  protected void attachRouteProvider(NavigationThread provider) {
    routeProvider = provider;
    provider.setUpdateListener(new NavigationListenerRelay(this));
  }

  /**
   * Stores a newly set route and notifies the current {@link StateMachine}.
   * 
   * @param route
   */
  protected void setRoute(RouteProgress route) {
    assertMainThread();
    routeProgress = route;
    routeReady = true;
    routeChangeCount++;
    navigationController.getStateMachine().onRouteChanged();
  }

  /**
   * Handles a route response.
   * 
   * @param request 
   * @param route
   */
  protected void handleRouteResponse(DirectionsRequest request, RouteProgress route) {
    assertMainThread();
    routeProgress = route;
    // With no request, suspension is allowed exactly when the route reports it is not on route.
    // Otherwise the request goes to the state machine.
    if (request == null) {
      setAllowSuspend(!route.isOnRoute());
    } else {
      navigationController.getStateMachine().onDirectionsResponse(request);
    }
  }

  /**
   * Updates driver state with new speed information.
   * 
   * @param orientation reading that holds the updated speed
   */
  public void onSpeedChanged(OrientationReading orientation) {
    speed = orientation.getOrientation();
    navigationController.getStateMachine().onBearingUpdate();
  }

  /**
   * Sets our {@link LocationManager2} and registers for its location updates.
   * 
   * @param lm {@link LocationManager2} that will provide location updates via its
   * listeners
   */
  protected void attachLocationProvider(LocationManager2 lm) {
    locationProvider = lm;
    locationProvider.addListener(new GpsLocationListener(this));
    locationProvider.addListener(routeProvider);
  }

  /**
   * Processes our new location.
   * 
   * @param location new GPS location reading
   */
  protected void onLocation(DriveAboutLocation location) {
    assertMainThread();
    String provider = location.getProvider();
    // Only these two providers update state, but every location still reaches onLocationChanged
    // below.
    if (provider.equals("driveabout_hmm")) {
      lastLocation = location;
      NavigationApplicationDelegate.getInstance().setLocation(location);
      updateNavigationState();
      // Hysteretic debounce on-road detection
      boolean nowOnRoad = false;
      // onRoad becomes true only for a location not flagged on road that has no fix, or whose fix
      // offset divided by cosLatitude reaches the threshold. The threshold is 80 while onRoad is
      // true and 100 while false, so a scaled offset of 90 leaves the flag as it is.
      if (!location.isOnRoad()) {
        nowOnRoad = true;
        if (location.getLocationFix() != null
            && location.getLocationFix().getOffset() / LatLng.cosLatitude(location.getLatitude())
                < (onRoad ? 80.0f : 100.0f)) {
          nowOnRoad = false;
        }
      }
      // Logs "o" when the flag turns true and "O" when it turns false.
      if (nowOnRoad != onRoad) {
        DebugLog.log(nowOnRoad ? "o" : "O");
        onRoad = nowOnRoad;
      }
      // Cancelling first is required because scheduleLocationRequest does nothing while a task is
      // pending. The timeout then counts from the new position.
      if (lastLocationForEta != null
          && lastLocation.distanceTo(lastLocationForEta.toGeoPoint()) >= 100.0f) {
        cancelLocationTask();
        scheduleLocationRequest();
      }
    } else if (provider.equals("driveabout_base_location")) {
      notifyLocation(location);
    }
    navigationController.getStateMachine().onLocationUpdate();
  } 

  public void setAllowSuspend(boolean allow) {
    assertMainThread();
    // Only the state machine receives the argument; the field is always cleared.
    suspendAllowed = false;
    navigationController.getStateMachine().setSuspended(allow);
  }
  
  public void setRouteData(Waypoint[] waypoints, int directionsIndex,
                           RouteOption[] options) {
    this.waypoints = waypoints;
    this.stepIndex = directionsIndex;
    this.options = options;
    // Drops progress that belongs to the old data. This notifies navigationController directly,
    // not its state machine.
    routeProgress = RouteProgress.createEmpty(); // invalidate
    navigationController.onRouteDataSet();
  }
  
  public float getSpeed() {
    return speed;
  }

  public void setForcedDaylight(int forcedDaylight) {
    this.forcedDaylight = forcedDaylight;
  }

  /**
   * Removes the given {@link Runnable} from the UI thread's event queue.
   * 
   * @param task to remove
   */
  protected void removePostedTask(Runnable task) {
    driverEventHandler.removeCallback(task);    
  }

  /**
   * Updates the driver's route and notifies the state machine of a step change.
   * 
   * @param route
   */
  protected void onRouteChanged(RouteProgress route) {
    assertMainThread();
    // Read before routeProgress is replaced.
    RouteStep oldStep = routeProgress.getCurrentStep();
    RouteStep stepObject = route.getCurrentStep();
    routeProgress = route;
    if (routeChangeCount > 0 && stepObject != null && stepObject.getIndex() > 1) {
      routeChangeCount = 0;
    }
    if (stepObject != null) {
      navigationController.getStateMachine().onStepChanged(oldStep, stepObject);
    }
    stateCallbacks.onLocationUpdate(routeProgress.getCurrentRoute(), oldStep, stepObject, lastLocation);  
  }
  
  
  /**
   * Informs our {@link DriverState} of a new {@link DriveAboutLocation}.
   * 
   * <p>In particular, notifies {@link #navigationController} to decide what to 
   * do based off the onLocation notification message.
   * 
   * @param location new location to hand off.
   */
  protected void notifyLocation(DriveAboutLocation location) {
    navigationController.getStateMachine().onLocationChanged(location);
  }

  public int getSegmentIndex() {
    return routeProgress.getSecondsRemaining();
  }
  
  /**
   * Stores the route progress and, while the service is paused and the current
   * segment is between 0 and 500, schedules the delayed task.
   * 
   * @param route info about the route
   */
  protected void onRouteProgress(RouteProgress route) {
    assertMainThread();
    routeProgress = route;
    // Only while paused and with the current segment in 0..499. The first qualifying update fixes
    // the deadline.
    if (navigationService != null && navigationService.isPaused()) {
      if (routeProgress.getCurrentSegment() >= 0 && routeProgress.getCurrentSegment() < 500) {
        scheduleDelayedTask(reRouteIntervalMs);
      }
    }
    navigationController.getStateMachine().refreshAll();
  }

  public int getStepCount() {
    return routeProgress.getRouteIndex();
  }

  /**
   * Informs the application that the driver has loaded a new route.
   * 
   * @param route
   */
  protected void onRouteLoaded(RouteProgress route) {
    assertMainThread(); 
    routeProgress = route;
    // Readiness returns only through setRoute.
    routeReady = false;
    suspendAllowed = true;
    arrived = false;
    

    locationProvider.scheduleUpdate(getCurrentRoute());
    routeProvider.pause();
    
    navigationController.getStateMachine().onRouteReceived(getCurrentRoute(), getRoutes());
    // A null old step marks the start of a fresh route.
    navigationController.getStateMachine().onStepChanged(null, getCurrentStep());
    
    // Collect the waypoints after the first one that are not snapped.
    SnappedWaypoint[] w = getCurrentRoute().getWaypoints();
    ArrayList copy = new ArrayList();
    // Index 0 is skipped. If every later waypoint is snapped, waypoints ends up empty and
    // hasCurrentStep returns false.
    for (int i = 1; i < w.length; i++) {
      if (!w[i].isSnapped()) {
        copy.add(w[i]);
      }
    }
    waypoints = (Waypoint[]) copy.toArray(new Waypoint[copy.size()]);
    options = getCurrentRoute().getOptions();
    LocalizedOptions.getInstance().refreshIfMissing(options);

    // Only walking trips are recorded in the destination history.
    if (getCurrentRoute().isWalking()) {
      destinationTracker.recordDestination(getCurrentRoute().getOrigin(), getCurrentRoute().getDestination());
    }
  }

  /**
   * Meters from the current position to the current step.
   */
  public int getDistanceToStep() {
    return routeProgress.getMetersToNextStep();
  }

  /**
   * Records whether the network is up and tells the state machine.
   */
  public void onConnectivityChanged(boolean connected) {
    this.connected = connected;
    navigationController.getStateMachine().refreshAll();
  }

  /**
   * Called for every connectivity broadcast that does not report the network down. Only a return
   * after a loss counts; route data could not be fetched meanwhile, so while updates run the
   * route provider is asked for it again.
   */
  public void onConnectivityRestored() {
    if (!connected) {
      onConnectivityChanged(true);
      if (!updatesStopped) {
        routeProvider.requestRefresh();
      }
    }
  }

  public int getRemainingTime() {
    return routeProgress.getCurrentSegment();
  }

  /**
   * Relays a notification to the {@link DriverState} about arriving at our destination.
   * 
   * @param route
   */
  protected void onArrival(RouteProgress route) {
    assertMainThread(); 
    routeProgress = route;
    arrived = true;
    navigationController.getStateMachine().refreshAll();
    if (navigationService.isPaused()) {
      // Without this removal scheduleDelayedTask would keep the earlier task and skip the arrival
      // timeout.
      removePendingTask();
      scheduleDelayedTask(offRouteTimeoutMs);
    }
  }
  
  /**
   * Relays a notification of changed information about the current route.
   * 
   * @param route
   */
  protected void onRouteRefresh(RouteProgress route) {
    assertMainThread();
    routeProgress = route;
    navigationController.getStateMachine().onStepOffsetChanged(routeProgress.getTrafficStatus());
  }

  public boolean isNavigating() {
    return navigating;
  }
  
  public RouteStep getCurrentStep() {
    return routeProgress.getCurrentStep();
  }
  
  public Trip getCurrentRoute() {
    return routeProgress.getCurrentRoute();
  }
  
  /**
   * Returns the routes of the current route progress.
   */
  public Trip[] getRoutes() {
    return routeProgress.getRoutes();
  }
  
  public boolean isReroutePending() {
    return routeProgress.isAlternatesStale();
  }

  public int getRouteStatus() {
    return routeProgress.getTrafficStatus();
  }

  public boolean hasArrived() {
    return arrived;
  }

  public boolean shouldReroute() {
    // This differs from isReadyToStart only in suspendAllowed, so the two are never true together.
    return !routeProgress.isOnRoute() && routeReady && !suspendAllowed;
  }
  
  public boolean isOnRoad() {
    return onRoad;
  }

  public boolean isReadyToStart() {
    return routeReady && suspendAllowed && !routeProgress.isOnRoute();
  }

  /**
   * Tells whether we should show a route segment based on this {@link DriverState}.
   * 
   * @return true if we want to show a route segment, false otherwise
   */
  public boolean shouldShowRoute() {
    // && binds tighter: true when rerouting, or when not navigating and the trip avoids tolls.
    return shouldReroute() || !navigating && (getCurrentRoute() != null && getCurrentRoute().isAvoidTolls());
  }

  public boolean hasSteps() {
    return getRoutes() != null && getRoutes().length > 0 && getCurrentRoute() != null && !hasArrived(); 
  }

  public int getRerouteCount() {
    return routeChangeCount;
  }

  public void resetRerouteCount() {
    routeChangeCount = 0;
  }

  public Waypoint getCurrentStepObject() {
    if (waypoints != null && waypoints.length > 0) {
      // Returns the last entry, not the one at stepIndex.
      return waypoints[waypoints.length - 1];
    }
    return null;
  }

  public boolean hasCurrentStep() {
    return getCurrentStepObject() != null;
  }

  public Waypoint[] getWaypoints() {
    return waypoints;
  }

  public int getStepIndex() {
    return stepIndex;
  }

  public RouteOption[] getOptions() {
    return options;
  }

  /**
   * Is it night at the last location?
   * 
   * @return whether we believe it is night
   */
  public boolean isNight() {
    // A manual override takes precedence over the location check.
    if (forcedDaylight != -1) {
      return forcedDaylight == 0;
    }
    return lastLocation != null 
        && sunCalculator.getDaylightState(lastLocation) == 0;
  }

  public void clearForcedDaylight() {
    forcedDaylight = -1;
  }

  /**
   * Whether a route has been set and not replaced by a newly loaded one since.
   */
  public boolean isRouteReady() {
    return routeReady;
  }

  /**
   * A loaded route is being set up: from onRouteLoaded (or the start) until setRoute.
   */
  public boolean isLoading() {
    return !routeReady;
  }
}
